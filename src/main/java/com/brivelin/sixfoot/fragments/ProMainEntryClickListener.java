/*
 * Click handler that casts RecommendNewFragment's activity to ProMainActivity and calls
 * selectEventTab, so the fragment must sit inside a ProMainActivity.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import com.brivelin.sixfootPro.biz.home.ProMainActivity;

class ProMainEntryClickListener implements View.OnClickListener {
  final RecommendNewFragment fragment;

  ProMainEntryClickListener(RecommendNewFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    ((ProMainActivity)fragment.getActivity()).selectEventTab();
  }
}
