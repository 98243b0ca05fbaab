/*
 * Runnable that calls doDelete on the activity's presenter, then refreshes the track, footprints
 * and view, in that order.
 */
package com.brivelin.sixfootPro.biz.trip;

class TripDetailRefreshRunnable implements Runnable {
    final TripDetailActivity activity;

    TripDetailRefreshRunnable(TripDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.presenter.doDelete();
        this.activity.presenter.refreshTrack();
        this.activity.presenter.refreshFootprints();
        this.activity.presenter.refreshView();
    }
}
