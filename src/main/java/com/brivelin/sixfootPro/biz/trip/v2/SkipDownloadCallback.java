package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.DialogInterface;

/**
 * Dialog button of the V2 detail screen. 暂不下载: only the route is saved, the footprint media stay on the server.
 */
class SkipDownloadCallback implements DialogInterface.OnClickListener {

    final TripDetailActivityV2 activity;

    SkipDownloadCallback(TripDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.getPresenter().downloadTrackRoute(false);
    }
}
