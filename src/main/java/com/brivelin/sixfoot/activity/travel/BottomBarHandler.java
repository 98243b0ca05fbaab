/*
 * Switches the travel detail screen's bottom bar between the join-team strip, the comment input
 * and the photo discussion bar in response to messages posted to this Handler. Message what 0 asks
 * the activity to rebuild the discussion bar. Message what 1 carries an EventTravelDetailButtom
 * whose tablePage picks the layout, and the choice also depends on the static
 * TravelDetailNewActivity.isTeamMember flag.
 */
package com.brivelin.sixfoot.activity.travel;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brivelin.sixfoot.beans.events.EventTravelDetailButtom;
import com.brivelin.sixfoot.utils.LogUtils2;

class BottomBarHandler extends Handler {

    final TravelDetailNewActivity activity;

    BottomBarHandler(TravelDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The base dispatch runs first, so a Message callback or handleMessage override executes
        // before the bar is changed.
        super.dispatchMessage(msg);
        LogUtils2.verbose("--- handler: " + TravelDetailNewActivity.isTeamMember + " what:" + msg.what);
        if (msg.what == 0) {
            activity.refreshDiscussBar();
        } else if (msg.what == 1) {
            EventTravelDetailButtom eventTravelDetailButtom = (EventTravelDetailButtom) msg.obj;
            // Non-members only ever see the join-team strip. For members, tablePage 0 shows the
            // comment input and tablePage 1 shows the photo bar. Any other tablePage value only
            // hides the join-team strip.
            if (TravelDetailNewActivity.isTeamMember) {
                activity.ll_travel_detail_bottom_addteam.setVisibility(View.GONE);
                if (eventTravelDetailButtom.tablePage == 0) {
                    activity.ll_travel_detail_bottom_discuss_photo.setVisibility(View.GONE);
                    activity.ll_travel_detail_new_senddiscuss.setVisibility(View.VISIBLE);
                    // Clearing the text each time tab 0 is selected discards any half-typed
                    // comment.
                    activity.tv_travel_detail_discuss.setText("");
                    activity.tv_travel_detail_discuss.setHint("输入评论内容");
                } else if (1 == eventTravelDetailButtom.tablePage) {
                    activity.ll_travel_detail_bottom_discuss_photo.setVisibility(View.VISIBLE);
                    activity.ll_travel_detail_new_senddiscuss.setVisibility(View.GONE);
                }
            } else {
                activity.ll_travel_detail_bottom_addteam.setVisibility(View.VISIBLE);
                activity.ll_travel_detail_new_senddiscuss.setVisibility(View.GONE);
                activity.ll_travel_detail_bottom_discuss_photo.setVisibility(View.GONE);
            }
        }
    }
}
