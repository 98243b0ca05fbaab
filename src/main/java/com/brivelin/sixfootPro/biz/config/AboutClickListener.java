/*
 * Click listener for the about row. Clicks accepted by ButterKnife's debouncing base class go to
 * doClick, which forwards the view to the activity's onclickView.
 */
package com.brivelin.sixfootPro.biz.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AboutClickListener extends DebouncingOnClickListener {
  final ProConfigActivity_ViewBinding binding;

  final ProConfigActivity activity;

  AboutClickListener(ProConfigActivity_ViewBinding binding, ProConfigActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
     activity.onclickView(view);
  }
}
