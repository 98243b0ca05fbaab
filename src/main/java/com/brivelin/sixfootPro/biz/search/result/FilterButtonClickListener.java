/*
 * Forwards each debounced click to the activity's onClickRadioButton rather than onClickViews, so
 * this button is handled like the order, region and type buttons.
 */
package com.brivelin.sixfootPro.biz.search.result;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FilterButtonClickListener extends DebouncingOnClickListener {
  final ProSearchResultActivity_ViewBinding binding;

  final ProSearchResultActivity activity;

  @Override
  public void doClick(View p0) {
    activity.onClickRadioButton(p0);
  }

  FilterButtonClickListener(ProSearchResultActivity_ViewBinding binding,
      ProSearchResultActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }
}
