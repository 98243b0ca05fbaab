/*
 * Dialog click listener with an empty handler: pressing its button triggers no code of its own.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.DialogInterface;

class TripDetailSkipListener implements DialogInterface.OnClickListener {
    final TripDetailActivity activity;

    TripDetailSkipListener(TripDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
