/*
 * Sends debounced clicks to PublicTravelActivity.OnClickAddRoute; the clicked view is not passed
 * on.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PublicTravelAddRouteListener extends DebouncingOnClickListener {
  final PublicTravelActivity_ViewBinding binding;
  final PublicTravelActivity activity;
  PublicTravelAddRouteListener(PublicTravelActivity_ViewBinding binding, PublicTravelActivity activity) {
    this.binding = binding; this.activity = activity;
  }
  /**
   * The debounce drops taps that arrive too close to a previous one.
   */
  @Override public void doClick(View view) {
    activity.OnClickAddRoute();
  }
}
