/*
 * Forwards each debounced click to the activity's onClickRadioButton, the same handler as the
 * filter, order and region buttons. Rapid repeated taps are collapsed into one.
 */
package com.brivelin.sixfootPro.biz.search.result;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TypeButtonClickListener extends DebouncingOnClickListener {
  final ProSearchResultActivity_ViewBinding binding;

  final ProSearchResultActivity activity;

  @Override
  public void doClick(View p0) {
    activity.onClickRadioButton(p0);
  }

  TypeButtonClickListener(ProSearchResultActivity_ViewBinding binding,
      ProSearchResultActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }
}
