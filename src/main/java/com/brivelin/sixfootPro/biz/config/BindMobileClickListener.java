/*
 * Click listener for the bind-mobile row. Accepted clicks pass through the debouncing base class,
 * and doClick hands the view to the activity's common onclickView handler.
 */
package com.brivelin.sixfootPro.biz.config;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BindMobileClickListener extends DebouncingOnClickListener {
  final ProConfigActivity_ViewBinding binding;

  final ProConfigActivity activity;

  BindMobileClickListener(ProConfigActivity_ViewBinding binding, ProConfigActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
     activity.onclickView(view);
  }
}
