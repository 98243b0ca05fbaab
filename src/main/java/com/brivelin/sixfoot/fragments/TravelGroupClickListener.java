/*
 * Starts TravelGroupActivity with an explicit Intent built from RecommendNewFragment's context,
 * through the fragment's own startActivity rather than ActivityLauncher.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.view.View;

import com.brivelin.sixfoot.activity.TravelGroupActivity;

class TravelGroupClickListener implements View.OnClickListener {
  final RecommendNewFragment fragment;

  TravelGroupClickListener(RecommendNewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.startActivity(new Intent(fragment.getContext(), TravelGroupActivity.class));
  }
}
