/*
 * Click listener for the offline-storage row. The debouncing base class passes accepted clicks to
 * doClick, which calls the activity's shared onclickView with the clicked view.
 */
package com.brivelin.sixfootPro.biz.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OfflineStorageClickListener extends DebouncingOnClickListener {
  final ProConfigActivity_ViewBinding binding;

  final ProConfigActivity activity;

  OfflineStorageClickListener(ProConfigActivity_ViewBinding binding, ProConfigActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
     activity.onclickView(view);
  }
}
