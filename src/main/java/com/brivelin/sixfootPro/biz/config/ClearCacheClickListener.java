/*
 * Click listener for the clear-cache row. Accepted clicks reach doClick through ButterKnife's
 * debouncing base class and are forwarded to the activity's onclickView with the view.
 */
package com.brivelin.sixfootPro.biz.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClearCacheClickListener extends DebouncingOnClickListener {
  final ProConfigActivity_ViewBinding binding;

  final ProConfigActivity activity;

  ClearCacheClickListener(ProConfigActivity_ViewBinding binding, ProConfigActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
     activity.onclickView(view);
  }
}
