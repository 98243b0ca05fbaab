/*
 * Debounced click listener for FootprintGuideActivity. It ignores the clicked view and calls the
 * activity's onClickFootprintCollect. Quick repeat taps are swallowed by ButterKnife's debouncing
 * until the first click is dispatched.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FootprintGuideCollectClickListener extends DebouncingOnClickListener {
  final FootprintGuideActivity_ViewBinding binding;

  final FootprintGuideActivity activity;

  FootprintGuideCollectClickListener(FootprintGuideActivity_ViewBinding binding,
      FootprintGuideActivity activity) {
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickFootprintCollect();
  }
}
