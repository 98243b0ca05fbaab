/*
 * Forwards debounced clicks from the about screen to AboutActivity.onClickResonseibility, handing
 * over the clicked view as a TextView.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

class AboutResponsibilityClickListener extends DebouncingOnClickListener {
  final AboutActivity_ViewBinding binding;
  final AboutActivity activity;
  AboutResponsibilityClickListener(AboutActivity_ViewBinding binding, AboutActivity activity) {
    this.binding = binding; this.activity = activity;
  }
  @Override public void doClick(View view) {
    // castParam checks the cast and throws, naming both methods, when the view is another type.
    activity.onClickResonseibility(Utils.<TextView>castParam(view, "doClick", 0, "onClickResonseibility", 0));
  }
}
