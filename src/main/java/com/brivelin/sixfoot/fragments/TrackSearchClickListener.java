/*
 * Click handler that opens TrackSearchFilterActivity through ActivityLauncher from the activity of
 * RecommendNewFragment. The clicked view is ignored, so any view can use it.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import com.brivelin.sixfoot.activity.TrackSearchFilterActivity;
import com.brivelin.sixfoot.utils.ActivityLauncher;

class TrackSearchClickListener implements View.OnClickListener {
  final RecommendNewFragment fragment;

  TrackSearchClickListener(RecommendNewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    ActivityLauncher.startActivity(fragment.getActivity(), TrackSearchFilterActivity.class);
  }
}
