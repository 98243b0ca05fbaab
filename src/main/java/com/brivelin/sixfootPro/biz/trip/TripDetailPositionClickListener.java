/*
 * Dialog click listener bound to a position when it is built. Any button press asks the activity
 * to upload footprints for that stored position, whichever button it was.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.DialogInterface;

class TripDetailPositionClickListener implements DialogInterface.OnClickListener {
    final TripDetailActivity activity;
    final int position;

    TripDetailPositionClickListener(TripDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.uploadFootprints(this.position);
    }
}
