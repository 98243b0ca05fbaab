/*
 * Forwards debounced clicks from the about screen to AboutActivity.onClickUserLicense, handing
 * over the clicked view as a TextView.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

class AboutUserLicenseClickListener extends DebouncingOnClickListener {
  final AboutActivity_ViewBinding binding;
  final AboutActivity activity;
  AboutUserLicenseClickListener(AboutActivity_ViewBinding binding, AboutActivity activity) {
    this.binding = binding; this.activity = activity;
  }
  /**
   * Reached only for clicks the debounce lets through; castParam throws if the view is not a
   * TextView.
   */
  @Override public void doClick(View view) {
    activity.onClickUserLicense(Utils.<TextView>castParam(view, "doClick", 0, "onClickUserLicense", 0));
  }
}
