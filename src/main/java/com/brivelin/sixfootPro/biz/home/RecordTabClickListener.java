/*
 * Debounced click handler for the record tab: ButterKnife drops rapid repeat taps, and each
 * accepted tap calls the activity's onClickRecord, which takes no view.
 */
package com.brivelin.sixfootPro.biz.home;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RecordTabClickListener extends DebouncingOnClickListener {
  final ProMainActivity_ViewBinding binding;

  final ProMainActivity activity;

  RecordTabClickListener(ProMainActivity_ViewBinding binding, ProMainActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickRecord();
  }
}
