/*
 * Debounced click handler for the ad image: ButterKnife drops repeat taps until clicks are
 * re-enabled, and the rest pass the view to the activity's onClickView.
 */
package com.brivelin.sixfootPro.biz.home;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AdImageClickListener extends DebouncingOnClickListener {
  final ProMainActivity_ViewBinding binding;

  final ProMainActivity activity;

  AdImageClickListener(ProMainActivity_ViewBinding binding, ProMainActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickView(view);
  }
}
