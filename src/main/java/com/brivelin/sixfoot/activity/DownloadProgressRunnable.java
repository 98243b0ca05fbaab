/*
 * Writes one progress line to tvDownloadingInfo on the UI thread: the download_service_process
 * text, then a percentage and the downloaded/total counts.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.R;

class DownloadProgressRunnable implements Runnable {

    final PreviewDownloaderCallback owner;
    final int downloaded;
    final int total;

    DownloadProgressRunnable(PreviewDownloaderCallback owner, int downloaded, int total) {
        this.owner = owner;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run() {
        // Integer division rounds down. For example, 37 of 120 gives 3700 / 120 = 30, shown as ":
        // 30% (37/120)". total must be non-zero.
        String s = owner.activity.getText(R.string.download_service_process) +
                String.format(": %d%% (%d/%d)", (downloaded * 100 / total), downloaded, total);

        owner.activity.tvDownloadingInfo.setText(s);
    }
}
