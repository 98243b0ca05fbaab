/*
 * Closes MapTileDownloadDialogActivity when its dialog reports a click.
 */
package com.brivelin.sixfoot.activity;

import android.content.DialogInterface;

class DownloadDialogCancelListener implements DialogInterface.OnClickListener {

    final MapTileDownloadDialogActivity activity;

    DownloadDialogCancelListener(MapTileDownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index in which is ignored, so every click ends the activity.
        activity.finish();
    }
}
