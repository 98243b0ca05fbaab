/*
 * Forwards debounced clicks from the about screen to AboutActivity.onClickPrivacy, with the
 * clicked view cast to TextView.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

class AboutPrivacyClickListener extends DebouncingOnClickListener {
  final AboutActivity_ViewBinding binding;
  final AboutActivity activity;
  AboutPrivacyClickListener(AboutActivity_ViewBinding binding, AboutActivity activity) {
    this.binding = binding; this.activity = activity;
  }
  @Override public void doClick(View view) {
    // castParam throws rather than pass on a view that is not a TextView.
    activity.onClickPrivacy(Utils.<TextView>castParam(view, "doClick", 0, "onClickPrivacy", 0));
  }
}
