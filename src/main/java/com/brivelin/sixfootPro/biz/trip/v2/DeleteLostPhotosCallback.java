package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.DialogInterface;

/**
 * Dialog button of the V2 detail screen. 删除: footprints whose photo file is gone from the device are removed.
 */
class DeleteLostPhotosCallback implements DialogInterface.OnClickListener {

    final TripDetailActivityV2 activity;

    DeleteLostPhotosCallback(TripDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.getPresenter().releaseResources();
    }
}
