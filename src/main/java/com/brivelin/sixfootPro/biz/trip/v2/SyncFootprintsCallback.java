package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.DialogInterface;

/**
 * Dialog button of the V2 detail screen. 马上同步: uploads the footprints that are not on the
 * server yet, with a progress bar of count steps.
 */
class SyncFootprintsCallback implements DialogInterface.OnClickListener {

    final TripDetailActivityV2 activity;

    final int count;

    SyncFootprintsCallback(TripDetailActivityV2 activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.startFootprintUpload(count);
    }
}
