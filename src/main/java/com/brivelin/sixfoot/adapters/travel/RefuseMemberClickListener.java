/*
 * Turns a tap on a pending member's refuse button into an event: it reads the
 * ResponseTeamMemberBean stored as the view's tag and posts it on the default EventBus inside a
 * ResponseTeamMemberAccessOrRefuseBean.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.view.View;

import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberAccessOrRefuseBean;
import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberBean;

import de.greenrobot.event.EventBus;

/**
 * 拒绝
 *
 */
class RefuseMemberClickListener implements View.OnClickListener {
	final PendingMemberAdapter adapter;

    RefuseMemberClickListener(PendingMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    	ResponseTeamMemberBean mResponseTeamMemberBean = (ResponseTeamMemberBean) v.getTag();
    	ResponseTeamMemberAccessOrRefuseBean b = new ResponseTeamMemberAccessOrRefuseBean();
        // 0 marks refuse and AllowMemberClickListener uses 1; subscribers tell the two apart by
        // this field.
        b.type = 0;
        b.mResponseTeamMemberBean = mResponseTeamMemberBean;
        EventBus.getDefault().post(b);
    }
}
