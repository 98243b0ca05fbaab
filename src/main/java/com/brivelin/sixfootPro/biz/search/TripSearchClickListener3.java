/*
 * Relays a debounced click to TripSearchActivity.onClickView; the view argument is passed through
 * so the activity can decide which action to run.
 */
package com.brivelin.sixfootPro.biz.search;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TripSearchClickListener3 extends DebouncingOnClickListener {
  final TripSearchActivity_ViewBinding binding;
  final TripSearchActivity activity;

  TripSearchClickListener3(TripSearchActivity_ViewBinding binding, TripSearchActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  /**
   * Butter Knife's shared debounce lets only the first tap of a burst through.
   */
  @Override
  public void doClick(View view) {
    activity.onClickView(view);
  }
}
