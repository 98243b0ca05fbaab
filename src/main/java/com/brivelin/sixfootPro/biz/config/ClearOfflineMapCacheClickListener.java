/*
 * Click listener for the clear-offline-map-cache row. ButterKnife's debouncing base class forwards
 * accepted clicks to doClick, which calls the activity's shared onclickView handler.
 */
package com.brivelin.sixfootPro.biz.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClearOfflineMapCacheClickListener extends DebouncingOnClickListener {
  final ProConfigActivity_ViewBinding binding;

  final ProConfigActivity activity;

  ClearOfflineMapCacheClickListener(ProConfigActivity_ViewBinding binding, ProConfigActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
     activity.onclickView(view);
  }
}
