/*
 * Dialog click listener whose handler runs no code, so a press has no effect beyond what the
 * dialog does by itself.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.DialogInterface;

class TripDetailCancelListener implements DialogInterface.OnClickListener {
    final TripDetailActivity activity;

    TripDetailCancelListener(TripDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
