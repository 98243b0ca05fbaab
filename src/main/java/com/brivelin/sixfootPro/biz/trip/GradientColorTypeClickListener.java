/*
 * Relays debounced clicks to TripDetailMapFragment.onClickAction, passing the clicked view as an
 * argument. Further taps are ignored by ButterKnife until the current click has been dispatched.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GradientColorTypeClickListener extends DebouncingOnClickListener {
  final TripDetailMapFragment_ViewBinding binding;

  final TripDetailMapFragment fragment;

  GradientColorTypeClickListener(TripDetailMapFragment_ViewBinding binding,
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
