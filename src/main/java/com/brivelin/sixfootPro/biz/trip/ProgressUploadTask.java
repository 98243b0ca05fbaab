/*
 * Shows footprint upload progress in a ProgressDialog. When the upload ends it dismisses the
 * dialog and toasts the outcome, and on failure it tells the activity's presenter.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.app.ProgressDialog;

import com.brivelin.sixfoot.lib.utils.ToastGlobal;

class ProgressUploadTask extends FootprintUploadTask {
    final TripDetailActivity activity;
    final ProgressDialog dialog;

    ProgressUploadTask(TripDetailActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected void onProgress(Integer... values) {
        // values[0] sets the maximum and values[1] the current count, so (5, 3) shows three of
        // five.
        this.dialog.setMax(values[0].intValue());
        this.dialog.setProgress(values[1].intValue());
    }

    @Override
    protected void onResult(Boolean aBoolean) {
        this.dialog.dismiss();
        if (aBoolean.booleanValue()) {
            ToastGlobal.showToast("脚印已上传完毕");
            return;
        }
        ToastGlobal.showToast("脚印没有全部上传成功");
        this.activity.presenter.onFootprintUploadFailed();
    }
}
