package com.brivelin.sixfootPro.biz.trip.v2;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivex.circlelib.R;

/**
 * Accumulates vertical scroll in activity.scrollDistance and switches the toolbar between its titled
 * style and its header style.
 */
class ToolbarScrollListener extends RecyclerView.OnScrollListener {

    final TripDetailActivityV2 activity;

    ToolbarScrollListener(TripDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        activity.scrollDistance += dy;
        // Above 2 px the title and black icons show. For example, one scroll of dy 5 from 0 gives
        // 5. At 2 or below the title is a single space.
        if (activity.scrollDistance > 2) {
            activity.getSupportActionBar().setTitle(activity.title);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.sixfoot_lib_btn_back_black);
            activity.toolbar.setOverflowIcon(activity.getResources().getDrawable(com.brivelin.sixfoot.R.drawable.ic_more_vert_black));
        } else {
            activity.getSupportActionBar().setTitle(" ");
            activity.getSupportActionBar().setHomeAsUpIndicator(com.brivelin.sixfoot.R.drawable.icon_trip_detail_back);
            activity.toolbar.setOverflowIcon(activity.getResources().getDrawable(com.brivelin.sixfoot.R.drawable.icon_trip_detail_more));
        }
        // maxScrollDistance only catches up when it differs from scrollDistance by more than 50, e.g. flag
        // 120 and count 60 give count 120.
        if (activity.scrollDistance - activity.maxScrollDistance > 50) {
            activity.maxScrollDistance = activity.scrollDistance;
        } else if (activity.maxScrollDistance - activity.scrollDistance > 50) {
            activity.maxScrollDistance = activity.scrollDistance;
        }
    }
}
