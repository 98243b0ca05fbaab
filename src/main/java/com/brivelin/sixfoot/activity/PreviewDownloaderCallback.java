/*
 * Receives callbacks from the download service through the IDownloaderCallback AIDL stub. Binder
 * calls arrive on binder threads rather than the main thread, so each callback posts a Runnable
 * with runOnUiThread before any view of MapTileDownloadPreviewActivity is touched.
 */
package com.brivelin.sixfoot.activity;

import android.os.RemoteException;

import com.brivelin.sixfoot.downloader.IDownloaderCallback;

class PreviewDownloaderCallback extends IDownloaderCallback.Stub {

    final MapTileDownloadPreviewActivity activity;

    PreviewDownloaderCallback(MapTileDownloadPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void downloadDone() throws RemoteException {

        activity.runOnUiThread(new DownloadDoneRunnable(this));
    }

    @Override
    public void downloadStart(int remainingCount, int currentCount, int zipLenght, long expectedSize, String fileName, final String source, final int zoomLevel, final int minX, final int minY, final int maxX, final int maxY) throws RemoteException {

        // Only source, zoom level and bounds are used. The argument order changes here: this
        // method receives minX, minY, maxX, maxY, but the runnable takes minX, maxX, minY, maxY.
        activity.runOnUiThread(new DownloadStartRunnable(this, source, minX, maxX, minY, maxY, zoomLevel));

    }

    @Override
    public void downloadTileDone(final int total, final int count, int tileX, int tileY,
                                 int zoomLevel, int tileMax) throws RemoteException {

        // count goes first and total second, matching the runnable's (downloaded, total) order.
        // The tile position and zoom are not used.
        activity.runOnUiThread(new DownloadProgressRunnable(this, count, total));
    }
}
