package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.DialogInterface;

/**
 * Dialog button of the V2 detail screen. 下载: the route and the footprints' photos and videos are saved on the device.
 */
class DownloadFootprintsCallback implements DialogInterface.OnClickListener {

    final TripDetailActivityV2 activity;

    DownloadFootprintsCallback(TripDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.getPresenter().downloadTrackRoute(true);
    }
}
