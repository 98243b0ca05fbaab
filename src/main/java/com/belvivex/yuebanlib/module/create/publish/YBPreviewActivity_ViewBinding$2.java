/*
 * Sends a second view's debounced click to the same YBPreviewActivity.onClick, passing the clicked
 * view unchanged so the activity can branch on it.
 */
package com.belvivex.yuebanlib.module.create.publish;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class YBPreviewActivity_ViewBinding$2 extends DebouncingOnClickListener {
  final YBPreviewActivity_ViewBinding this$0;

  final YBPreviewActivity val$target;

  YBPreviewActivity_ViewBinding$2(YBPreviewActivity_ViewBinding binding, YBPreviewActivity activity) {
    this.this$0 = binding;
    val$target = activity;
  }

  @Override
  public void doClick(View view) {
    val$target.onClick(view);
  }
}
