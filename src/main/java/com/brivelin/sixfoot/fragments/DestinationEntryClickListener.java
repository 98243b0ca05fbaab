/*
 * Opens DestinationActivity through ActivityLauncher when clicked, starting from the activity that
 * RecommendNewFragment is attached to. The clicked view is not used, so any view can share this
 * handler.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import com.brivelin.sixfoot.activity.travel.DestinationActivity;
import com.brivelin.sixfoot.utils.ActivityLauncher;

class DestinationEntryClickListener implements View.OnClickListener {
  final RecommendNewFragment fragment;

  DestinationEntryClickListener(RecommendNewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    ActivityLauncher.startActivity(fragment.getActivity(),
            DestinationActivity.class);
  }
}
