/*
 * Click handler that opens HotAndNearByActivity through ActivityLauncher from the
 * RecommendNewFragment's current activity. The clicked view is ignored, so any view can share it.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import com.brivelin.sixfoot.activity.travel.HotAndNearByActivity;
import com.brivelin.sixfoot.utils.ActivityLauncher;

class HotNearbyClickListener implements View.OnClickListener {
  final RecommendNewFragment fragment;

  HotNearbyClickListener(RecommendNewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    ActivityLauncher.startActivity(fragment.getActivity(),
            HotAndNearByActivity.class);
  }
}
