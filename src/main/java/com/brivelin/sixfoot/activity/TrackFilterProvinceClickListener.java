/*
 * Routes debounced taps on the track search filter to TrackSearchFilterActivity.onClickProvince,
 * without passing the clicked view.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TrackFilterProvinceClickListener extends DebouncingOnClickListener {
  final TrackSearchFilterActivity_ViewBinding binding;
  final TrackSearchFilterActivity activity;
  TrackFilterProvinceClickListener(TrackSearchFilterActivity_ViewBinding binding, TrackSearchFilterActivity activity) {
    this.binding = binding; this.activity = activity;
  }
  /**
   * Only taps that pass the Butter Knife debounce reach this call.
   */
  @Override public void doClick(View view) {
    activity.onClickProvince();
  }
}
