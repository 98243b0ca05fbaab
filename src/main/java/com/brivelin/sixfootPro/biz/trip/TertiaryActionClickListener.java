/*
 * Sends each debounced click, with its view, to TripDetailMapFragment.onClickAction. Quick
 * duplicate taps are filtered out by ButterKnife's debouncing before they reach the fragment.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TertiaryActionClickListener extends DebouncingOnClickListener {
  final TripDetailMapFragment_ViewBinding binding;

  final TripDetailMapFragment fragment;

  TertiaryActionClickListener(TripDetailMapFragment_ViewBinding binding,
      TripDetailMapFragment fragment) {
    super();
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickAction(view);
  }
}
