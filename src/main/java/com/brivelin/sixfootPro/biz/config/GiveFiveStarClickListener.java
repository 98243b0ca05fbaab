/*
 * Click listener for the five-star row. The debouncing base class filters repeated clicks, then
 * doClick hands the view to the activity's common onclickView handler.
 */
package com.brivelin.sixfootPro.biz.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GiveFiveStarClickListener extends DebouncingOnClickListener {
  final ProConfigActivity_ViewBinding binding;

  final ProConfigActivity activity;

  GiveFiveStarClickListener(ProConfigActivity_ViewBinding binding, ProConfigActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
     activity.onclickView(view);
  }
}
