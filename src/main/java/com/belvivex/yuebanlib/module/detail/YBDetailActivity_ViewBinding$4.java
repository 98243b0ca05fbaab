/*
 * Hands one bound view's debounced clicks to the activity's onClick, which serves several views
 * and tells them apart by argument.
 */
package com.belvivex.yuebanlib.module.detail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class YBDetailActivity_ViewBinding$4 extends DebouncingOnClickListener {
  final YBDetailActivity_ViewBinding this$0;
  final YBDetailActivity val$target;
  
  YBDetailActivity_ViewBinding$4(YBDetailActivity_ViewBinding binding, YBDetailActivity activity) {
    this.this$0 = binding;
    this.val$target = activity;
  }
  
  @Override
  public void doClick(View view) {
    // Runs only for clicks the base class lets through, giving the handler the actual clicked
    // view.
    val$target.onClick(view);
  }
}
