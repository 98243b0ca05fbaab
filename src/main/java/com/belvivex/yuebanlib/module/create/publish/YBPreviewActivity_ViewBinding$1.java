/*
 * Passes a row view's tap to YBPreviewActivity.onClick, after DebouncingOnClickListener has
 * dropped rapid repeat taps, so the activity tells apart which view was clicked.
 */
package com.belvivex.yuebanlib.module.create.publish;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class YBPreviewActivity_ViewBinding$1 extends DebouncingOnClickListener {
  final YBPreviewActivity_ViewBinding this$0;

  final YBPreviewActivity val$target;

  YBPreviewActivity_ViewBinding$1(YBPreviewActivity_ViewBinding binding, YBPreviewActivity activity) {
    this.this$0 = binding;
    val$target = activity;
  }

  @Override
  public void doClick(View view) {
    val$target.onClick(view);
  }
}
