/*
 * Sends each debounced click to the activity's onClickViews, which decides by the view what to do.
 * Quick repeated taps are dropped by the ButterKnife base class.
 */
package com.brivelin.sixfootPro.biz.search.result;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class Dummy2ClickListener extends DebouncingOnClickListener {
  final ProSearchResultActivity_ViewBinding binding;

  final ProSearchResultActivity activity;

  @Override
  public void doClick(View p0) {
    activity.onClickViews(p0);
  }

  Dummy2ClickListener(ProSearchResultActivity_ViewBinding binding,
      ProSearchResultActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }
}
