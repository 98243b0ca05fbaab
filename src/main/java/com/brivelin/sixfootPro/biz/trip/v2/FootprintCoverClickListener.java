/*
 * Sends a debounced click to the map fragment's onClickFootprintCover; unlike the pop listeners it
 * passes no view, so that handler cannot tell which bound view fired.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FootprintCoverClickListener extends DebouncingOnClickListener {
  final TripDetailMapFragmentV2_ViewBinding binding;
  final TripDetailMapFragmentV2 fragment;

  FootprintCoverClickListener(TripDetailMapFragmentV2_ViewBinding target, TripDetailMapFragmentV2 target2) {
    this.binding = target;
    this.fragment = target2;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickFootprintCover();
  }
}
