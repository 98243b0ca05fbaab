/*
 * Passes debounced clicks to WebPageActivity.onClickClose; Butter Knife filters out closely spaced
 * repeat taps first.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WebPageCloseClickListener extends DebouncingOnClickListener {
  final WebPageActivity_ViewBinding binding;
  final WebPageActivity activity;
  WebPageCloseClickListener(WebPageActivity_ViewBinding binding, WebPageActivity activity) {
    this.binding = binding; this.activity = activity;
  }
  @Override public void doClick(View view) {
    activity.onClickClose();
  }
}
