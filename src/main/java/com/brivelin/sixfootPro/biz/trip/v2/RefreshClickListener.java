/*
 * Dialog button handler that asks the activity's presenter to refresh, the same for every button
 * index.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.DialogInterface;

class RefreshClickListener implements DialogInterface.OnClickListener {

    final TripDetailActivityV2 activity;

    RefreshClickListener(TripDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.presenter.refresh();
    }
}
