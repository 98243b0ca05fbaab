/*
 * Debounced click handler for the ad close view: ButterKnife drops repeat taps that arrive too
 * quickly, and the rest pass the view to the activity's onClickView.
 */
package com.brivelin.sixfootPro.biz.home;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AdCloseClickListener extends DebouncingOnClickListener {
  final ProMainActivity_ViewBinding binding;

  final ProMainActivity activity;

  AdCloseClickListener(ProMainActivity_ViewBinding binding, ProMainActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickView(view);
  }
}
