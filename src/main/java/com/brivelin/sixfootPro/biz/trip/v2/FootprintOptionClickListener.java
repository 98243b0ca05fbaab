/*
 * Handles a choice from a footprint options list. It first dismisses the activity's loading
 * dialog; item 0 then opens the edit screen for footprintId, and item 1 asks for confirmation
 * before DeleteFootprintClickListener hands the id to the activity.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.record.footprint.FootprintEditActivity;

class FootprintOptionClickListener implements DialogInterface.OnClickListener {

    final TripDetailActivityV2 activity;

    final int footprintId;

    FootprintOptionClickListener(TripDetailActivityV2 activity, int footprintId) {
        this.activity = activity;
        this.footprintId = footprintId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.dismissLoadingDialog();
        // Any other index only dismisses the loading dialog and does nothing more.
        if (i == 0) {
            FootprintEditActivity.start(activity, footprintId);
        } else if (i == 1) {
            // The neutral button has no listener, so cancelling just closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_title_notice)
                    .setPositiveButton("确认删除", new DeleteFootprintClickListener(this))
                    .setNeutralButton("取消", null)
                    .show();
        }

    }
}
