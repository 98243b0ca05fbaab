/*
 * Closes MapTileDownloadDialogActivity when its dialog reports a click.
 */
package com.brivelin.sixfoot.activity;

import android.content.DialogInterface;

class DownloadDialogDismissListener implements DialogInterface.OnClickListener {

    final MapTileDownloadDialogActivity activity;

    DownloadDialogDismissListener(MapTileDownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the which value are ignored. Every click ends the activity.
        activity.finish();
    }
}
