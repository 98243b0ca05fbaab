/*
 * Runs on the UI thread when a download ends. It makes rectView visible, hides the downloading
 * panel, clears the progress text and records an OfflineMap_success analytics event.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class DownloadDoneRunnable implements Runnable {

    final PreviewDownloaderCallback owner;

    DownloadDoneRunnable(PreviewDownloaderCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.rectView.setVisibility(View.VISIBLE);
        owner.activity.rlDownloading.setVisibility(View.GONE);

        // Clearing the text means a later download does not open with the last progress line still
        // showing.
        owner.activity.tvDownloadingInfo.setText("");

        MobclickAgent.onEvent(owner.activity, "OfflineMap_success");
    }
}
