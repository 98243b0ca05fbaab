/*
 * Routes debounced taps on the track search filter to TrackSearchFilterActivity.onClickType,
 * without passing the clicked view.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TrackFilterTypeClickListener extends DebouncingOnClickListener {
  final TrackSearchFilterActivity_ViewBinding binding;
  final TrackSearchFilterActivity activity;
  TrackFilterTypeClickListener(TrackSearchFilterActivity_ViewBinding binding, TrackSearchFilterActivity activity) {
    this.binding = binding; this.activity = activity;
  }
  /**
   * Rapid repeat taps are filtered out by the debounce before this runs.
   */
  @Override public void doClick(View view) {
    activity.onClickType();
  }
}
