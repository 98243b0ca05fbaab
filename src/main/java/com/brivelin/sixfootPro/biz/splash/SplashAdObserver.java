/*
 * Takes a bitmap from an RxJava stream and shows it as the splash ad on the activity's background
 * view, hiding the other ad image and showing the skip and tag views. A tap on the ad passes the
 * view's tag to the activity's launchNextScreen. An error whose message is "unLogin" shows a
 * toast, and every error's stack trace is printed.
 */
package com.brivelin.sixfootPro.biz.splash;

import android.graphics.Bitmap;
import android.view.View;

import com.brivelin.sixfoot.lib.utils.ToastGlobal;

import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeoutException;

class SplashAdObserver extends DisposableObserver<Bitmap> {
	final SplashActivity activity;


	SplashAdObserver(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNext(@io.reactivex.annotations.NonNull Bitmap bitmap) {
		showAdBitmap(bitmap);
	}

	public void showAdBitmap(Bitmap bitmap) {

		// Nothing is shown if the background view is null or the bitmap holds one byte or fewer.
		if (activity.ivBg != null && bitmap.getByteCount() > 1) {
			activity.imageAd.setVisibility(View.GONE);
			activity.tvSkip.setVisibility(View.VISIBLE);
			activity.tvTag.setVisibility(View.VISIBLE);
			activity.ivBg.setImageBitmap(bitmap);
			activity.ivBg.setOnClickListener(this::onAdClick);
		}
	}

	private void onAdClick(View view) {
		// The tag is cast to String, so a tag of any other type throws ClassCastException.
		activity.launchNextScreen(((String) activity.ivBg.getTag()));
	}

	@Override
	public void onError(@io.reactivex.annotations.NonNull Throwable e) {
		if ("unLogin".equals(e.getMessage())) {
			ToastGlobal.showToast("登录过期，请重新登录");
		} else if (e instanceof TimeoutException) {
		}
		e.printStackTrace();
	}

	@Override
	public void onComplete() {
	}
};
