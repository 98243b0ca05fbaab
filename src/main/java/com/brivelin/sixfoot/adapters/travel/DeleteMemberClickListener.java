/*
 * Handles taps on a member's delete button by reading the ResponseTeamMemberBean that
 * PendingAddedMemberAdapter stored as the view's tag.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.view.View;

import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberBean;

/**
 * 删除
 *
 */
class DeleteMemberClickListener implements View.OnClickListener {
	final PendingAddedMemberAdapter adapter;

    DeleteMemberClickListener(PendingAddedMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    	ResponseTeamMemberBean mResponseTeamMemberBean = (ResponseTeamMemberBean) v.getTag();
        // Unlike allow and refuse, this goes straight back to the adapter instead of through
        // EventBus.
        adapter.deleteMember(mResponseTeamMemberBean);
    }
}
