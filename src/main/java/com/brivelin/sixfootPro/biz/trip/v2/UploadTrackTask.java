/*
 * Reports a footprint upload for one track through a progress dialog: progress updates set the
 * dialog's maximum and current value, and the final result closes it. An empty result counts as
 * success, shows a toast and, when the track's web id is above zero, calls presenter.deleteTrip
 * with that id; otherwise the failure text appears in a dialog whose confirm button calls
 * presenter.showProgress.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;

import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfootPro.biz.trip.FootprintUploadTask2;
import com.brivelin.sixfootPro.models.RMTrackTable;

class UploadTrackTask extends FootprintUploadTask2 {


    final TripDetailActivityV2 activity;

    final ProgressDialog progressDialog;

    final RMTrackTable track;

    UploadTrackTask(TripDetailActivityV2 activity, ProgressDialog progressDialog, RMTrackTable track) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.track = track;
    }

    @Override
    protected void showProgress(Integer... values) {
        // Expects at least two values, the total first and then the count done; fewer throw
        // ArrayIndexOutOfBoundsException.
        progressDialog.setMax(values[0]);
        progressDialog.setProgress(values[1]);
    }

    @Override
    protected void showResult(String result) {
        progressDialog.dismiss();
        if (TextUtils.isEmpty(result)) {
            ToastGlobal.showToast("脚印已上传完毕");

            if (track.getWebTrackId() > 0)
                activity.presenter.deleteTrip(track.getWebTrackId());
        } else {
            ToastGlobal.showToast("脚印没有全部上传成功");
            new AlertDialog.Builder(activity)
                    .setTitle("失败原因")
                    .setMessage(result)
                    .setPositiveButton("确定", this::onConfirmClicked)
                    .show();
        }
    }

    private void onConfirmClicked(DialogInterface dialogInterface, int i) {
        activity.presenter.showProgress();
    }

}
