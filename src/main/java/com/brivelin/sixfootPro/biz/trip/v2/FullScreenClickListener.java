/*
 * Routes a debounced click to the map fragment's shared onClickAction, passing the clicked view,
 * which is the only thing that handler receives to choose the action.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FullScreenClickListener extends DebouncingOnClickListener {
  final TripDetailMapFragmentV2_ViewBinding binding;
  final TripDetailMapFragmentV2 fragment;

  FullScreenClickListener(TripDetailMapFragmentV2_ViewBinding target, TripDetailMapFragmentV2 target2) {
    this.binding = target;
    this.fragment = target2;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickAction(p0);
  }
}
