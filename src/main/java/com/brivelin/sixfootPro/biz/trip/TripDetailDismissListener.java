/*
 * Dialog click listener that keeps the activity but performs no action when a button is pressed.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.DialogInterface;

class TripDetailDismissListener implements DialogInterface.OnClickListener {
    final TripDetailActivity activity;

    TripDetailDismissListener(TripDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
