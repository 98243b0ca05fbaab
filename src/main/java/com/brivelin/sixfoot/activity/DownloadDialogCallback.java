/*
 * Dialog callback tied to MapTileDownloadPreviewActivity. b runs the base handling and then calls
 * startDownload(true); c only runs the base handling.
 */
package com.brivelin.sixfoot.activity;

import com.afollestad.materialdialogs.MaterialDialog;

class DownloadDialogCallback extends MaterialDialog.b_2 {

    final MapTileDownloadPreviewActivity activity;

    DownloadDialogCallback(MapTileDownloadPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(MaterialDialog dialog) {
        super.b(dialog);
        // startDownload is called only after super.b has returned.
        activity.startDownload(true);

    }

    @Override
    public void c(MaterialDialog dialog) {
        super.c(dialog);
    }
}
