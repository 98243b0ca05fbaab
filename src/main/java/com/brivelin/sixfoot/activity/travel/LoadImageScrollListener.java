/*
 * Tracks list scrolling for LoadImageActivity, turning its originEnabled flag off during a fling
 * and back on afterwards.
 */
package com.brivelin.sixfoot.activity.travel;

import android.widget.AbsListView;

class LoadImageScrollListener implements AbsListView.OnScrollListener {

    final LoadImageActivity activity;

    private int lastScrollState;

    LoadImageScrollListener(LoadImageActivity activity) {
        this.activity = activity;
        // 0 is SCROLL_STATE_IDLE, so the first state change is compared against idle.
        lastScrollState = 0;
    }

    // thumbnails are not loaded while flinging; refresh once the fling ends
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.originEnabled = scrollState != SCROLL_STATE_FLING;
        // Only a change out of a fling triggers a redraw. Example: FLING to IDLE refreshes, but
        // TOUCH_SCROLL to IDLE does not, because rows bound during a touch scroll already loaded
        // their images.
        if (activity.originEnabled && lastScrollState == SCROLL_STATE_FLING) {
            activity.adapter.notifyDataSetChanged();
        }
        lastScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
