/*
 * Receives the result of an RxJava Single that produces a QR code bitmap and presents it. Both
 * success and error first dismiss the activity's loading dialog; a null bitmap or an error shows a
 * toast, and a bitmap is shown in an alert dialog holding only an image view.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.graphics.Bitmap;
import androidx.appcompat.app.AlertDialog;
import android.widget.ImageView;

import com.brivelin.sixfoot.lib.utils.ToastGlobal;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class QrCodeObserver implements SingleObserver<Bitmap> {

    final TripDetailActivityV2 activity;

    QrCodeObserver(TripDetailActivityV2 activity) {
        this.activity = activity;
    }


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        showQrCode(bitmap);
    }

    public void showQrCode(Bitmap bitmap) {
        activity.dismissLoadingDialog();
        if (bitmap == null) {
            ToastGlobal.showToast("生成二维码发生错误");
            return;
        }
        if (activity.tvCollect == null) return;// 如果页面已经销毁了，那就直接返回
        ImageView iv = new ImageView(activity);
        iv.setImageBitmap(bitmap);

        new AlertDialog.Builder(activity)
                .setTitle("行程二维码")
                .setView(iv)
                .show();
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastGlobal.showToast("生成二维码发生错误");
        e.printStackTrace();
    }
}
