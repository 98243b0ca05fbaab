/*
 * Opens HotAndNearByActivity through ActivityLauncher on click, starting from the activity hosting
 * RecommendNewFragment. The clicked view plays no part, so any view can reuse it.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import com.brivelin.sixfoot.activity.travel.HotAndNearByActivity;
import com.brivelin.sixfoot.utils.ActivityLauncher;

class NearbyHotClickListener implements View.OnClickListener {
  final RecommendNewFragment fragment;

  NearbyHotClickListener(RecommendNewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    ActivityLauncher.startActivity(fragment.getActivity(),
            HotAndNearByActivity.class);
  }
}
