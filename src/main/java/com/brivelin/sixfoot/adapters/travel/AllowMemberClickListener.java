/*
 * Turns a tap on a pending member's allow button into an event: it reads the
 * ResponseTeamMemberBean stored as the view's tag and posts it on the default EventBus inside a
 * ResponseTeamMemberAccessOrRefuseBean.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.view.View;

import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberAccessOrRefuseBean;
import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberBean;

import de.greenrobot.event.EventBus;

/**
 * 允许
 *
 */
class AllowMemberClickListener implements View.OnClickListener {
	final PendingMemberAdapter adapter;

    AllowMemberClickListener(PendingMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    	// A view without a tag gives a null member here, and that null is posted as is.
    	ResponseTeamMemberBean mResponseTeamMemberBean = (ResponseTeamMemberBean) v.getTag();
        ResponseTeamMemberAccessOrRefuseBean b = new ResponseTeamMemberAccessOrRefuseBean();
        // 1 marks allow; RefuseMemberClickListener posts the same bean type with 0.
        b.type = 1;
        b.mResponseTeamMemberBean = mResponseTeamMemberBean;
        EventBus.getDefault().post(b);
    }
}
