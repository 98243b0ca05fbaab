/*
 * Forwards each tap on the skip control to the activity's onClickSkip, and ButterKnife's
 * DebouncingOnClickListener drops rapid repeat clicks.
 */
package com.brivelin.sixfootPro.biz.splash;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SplashSkipClickListener extends DebouncingOnClickListener {
	final SplashActivity_ViewBinding binding;
	final SplashActivity activity;

	SplashSkipClickListener(SplashActivity_ViewBinding binding, SplashActivity activity) {
		this.binding = binding;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onClickSkip();
	}
}
