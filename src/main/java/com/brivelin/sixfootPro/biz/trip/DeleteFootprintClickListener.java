/*
 * Debounced click listener for FootprintCollectedListFragment. It ignores which view was clicked
 * and calls the fragment's onClickDelete. ButterKnife's debouncing drops repeat taps that arrive
 * before the first one is handled.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeleteFootprintClickListener extends DebouncingOnClickListener {
  final FootprintCollectedListFragment_ViewBinding binding;

  final FootprintCollectedListFragment fragment;

  DeleteFootprintClickListener(FootprintCollectedListFragment_ViewBinding binding,
      FootprintCollectedListFragment fragment) {
    super();
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickDelete();
  }
}
