/*
 * Sends a debounced click, with the clicked view, to onClickFootprintPop on the map fragment, the
 * same method the collect listener calls, so only the view tells them apart.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FootprintNavigateClickListener extends DebouncingOnClickListener {
  final TripDetailMapFragmentV2_ViewBinding binding;
  final TripDetailMapFragmentV2 fragment;

  FootprintNavigateClickListener(TripDetailMapFragmentV2_ViewBinding target, TripDetailMapFragmentV2 target2) {
    this.binding = target;
    this.fragment = target2;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickFootprintPop(p0);
  }
}
