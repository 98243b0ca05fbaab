/*
 * Pauses Glide image requests for the activity while the list is being dragged and resumes them
 * once scrolling goes idle. The settling state changes nothing, so requests stay as the last drag
 * or idle left them.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideApp;

class GlideScrollListener extends RecyclerView.OnScrollListener {

    final TripDetailActivityV2 activity;

    GlideScrollListener(TripDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (recyclerView == null) return;
        // Skipped after the activity is destroyed, because Glide refuses to bind to a destroyed
        // activity.
        if (activity.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
            return;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            GlideApp.with(activity).resumeRequests();
        }

        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            GlideApp.with(activity).pauseRequests();
        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    /** 当滚动时 **/
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
