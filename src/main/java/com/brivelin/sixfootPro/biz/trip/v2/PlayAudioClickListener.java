/*
 * Sends a debounced click to the map fragment's onClickPlayAudio; no view is passed, so the
 * handler acts the same whichever bound view fired the click.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayAudioClickListener extends DebouncingOnClickListener {
  final TripDetailMapFragmentV2_ViewBinding binding;
  final TripDetailMapFragmentV2 fragment;

  PlayAudioClickListener(TripDetailMapFragmentV2_ViewBinding target, TripDetailMapFragmentV2 target2) {
    this.binding = target;
    this.fragment = target2;
  }

  @Override
  public void doClick(View p0) {
    fragment.onClickPlayAudio();
  }
}
