/*
 * Hands each debounced click to TripDetailMapFragment.onClickAction along with the view that was
 * tapped. Repeat taps that arrive before the first click is dispatched are dropped.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CollectClickListener extends DebouncingOnClickListener {
  final TripDetailMapFragment_ViewBinding binding;

  final TripDetailMapFragment fragment;

  CollectClickListener(TripDetailMapFragment_ViewBinding binding,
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
