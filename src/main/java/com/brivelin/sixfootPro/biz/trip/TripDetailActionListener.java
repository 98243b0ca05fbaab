/*
 * Dialog click listener that forwards any button press to the activity presenter's onConfirm,
 * whatever button index was given.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.DialogInterface;

class TripDetailActionListener implements DialogInterface.OnClickListener {
    final TripDetailActivity activity;

    TripDetailActionListener(TripDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.presenter.onConfirm();
    }
}
