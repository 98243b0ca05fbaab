/*
 * Passes a debounced click and the clicked view to the map fragment's onClickAction, the same
 * entry point the other action listeners use, so the view selects the behavior.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MyPositionClickListener extends DebouncingOnClickListener {
  final TripDetailMapFragmentV2_ViewBinding binding;
  final TripDetailMapFragmentV2 fragment;

  MyPositionClickListener(TripDetailMapFragmentV2_ViewBinding target, TripDetailMapFragmentV2 target2) {
    this.binding = target;
    this.fragment = target2;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickAction(p0);
  }
}
