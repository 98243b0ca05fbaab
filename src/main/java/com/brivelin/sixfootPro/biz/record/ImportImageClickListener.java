/*
 * Opens an image pickup screen when the dialog button is clicked, with a fixed title, the default
 * choice and the start time given at construction.
 */
package com.brivelin.sixfootPro.biz.record;

import android.content.DialogInterface;

import com.cndroid.pickimagelib.PickupImageBuilder;
import com.brivelin.sixfootPro.utils.ImageLoader;

class ImportImageClickListener implements DialogInterface.OnClickListener {
    final RecordMainActivity activity;
    /**
     * Start time handed to the pickup builder unchanged; it is set once, when the dialog is built.
     */
    final long startTime;

    ImportImageClickListener(RecordMainActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PickupImageBuilder.with(activity)
                .setTitle("选择要导入的脚印")
                .defaultChosen()
                .startTime(startTime)
                .startPickupImage(new ImageLoader());
    }
}
