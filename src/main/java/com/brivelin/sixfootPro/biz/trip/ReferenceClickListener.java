/*
 * Passes debounced clicks and their source view to TripDetailMapFragment.onClickAction.
 * ButterKnife's debouncing prevents a burst of taps from triggering the handler repeatedly.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ReferenceClickListener extends DebouncingOnClickListener {
  final TripDetailMapFragment_ViewBinding binding;

  final TripDetailMapFragment fragment;

  ReferenceClickListener(TripDetailMapFragment_ViewBinding binding,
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
