/*
 * Forwards debounced clicks from the about screen to AboutActivity.onClickIntroduction, passing
 * the clicked view cast to TextView.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

class AboutIntroductionClickListener extends DebouncingOnClickListener {
  final AboutActivity_ViewBinding binding;
  final AboutActivity activity;
  AboutIntroductionClickListener(AboutActivity_ViewBinding binding, AboutActivity activity) {
    this.binding = binding; this.activity = activity;
  }
  /**
   * Runs only for clicks that pass the debounce; castParam throws if the view is not a TextView.
   */
  @Override public void doClick(View view) {
    activity.onClickIntroduction(Utils.<TextView>castParam(view, "doClick", 0, "onClickIntroduction", 0));
  }
}
