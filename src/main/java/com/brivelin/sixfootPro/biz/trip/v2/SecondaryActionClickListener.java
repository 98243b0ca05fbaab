/*
 * Routes a debounced click to the map fragment's common onClickAction with the clicked view; that
 * handler serves several controls and uses the view to tell which one fired.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SecondaryActionClickListener extends DebouncingOnClickListener {
  final TripDetailMapFragmentV2_ViewBinding binding;
  final TripDetailMapFragmentV2 fragment;

  SecondaryActionClickListener(TripDetailMapFragmentV2_ViewBinding target,
      TripDetailMapFragmentV2 target2) {
    this.binding = target;
    this.fragment = target2;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickAction(p0);
  }
}
