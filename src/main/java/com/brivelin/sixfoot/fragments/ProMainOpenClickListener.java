/*
 * Switches the hosting ProMainActivity to its event tab on click. The cast means
 * RecommendNewFragment has to be hosted by ProMainActivity.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import com.brivelin.sixfootPro.biz.home.ProMainActivity;

class ProMainOpenClickListener implements View.OnClickListener {
  final RecommendNewFragment fragment;

  ProMainOpenClickListener(RecommendNewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    ((ProMainActivity)fragment.getActivity()).selectEventTab();

  }
}
