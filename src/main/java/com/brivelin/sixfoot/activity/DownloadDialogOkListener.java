/*
 * Closes MapTileDownloadDialogActivity when its dialog reports a click.
 */
package com.brivelin.sixfoot.activity;

import android.content.DialogInterface;

class DownloadDialogOkListener implements DialogInterface.OnClickListener {

    final MapTileDownloadDialogActivity activity;

    DownloadDialogOkListener(MapTileDownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does the same as the cancel and dismiss listeners: the activity is finished regardless
        // of which.
        activity.finish();
    }
}
