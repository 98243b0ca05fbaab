/*
 * Debounced listener that passes the tapped view on to TripDetailMapFragment.onClickAction.
 * ButterKnife swallows repeat taps that arrive before the pending click is dispatched.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TrackCommentClickListener extends DebouncingOnClickListener {
  final TripDetailMapFragment_ViewBinding binding;

  final TripDetailMapFragment fragment;

  TrackCommentClickListener(TripDetailMapFragment_ViewBinding binding,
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
