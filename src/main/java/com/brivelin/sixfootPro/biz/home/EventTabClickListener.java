/*
 * Debounced click handler for the event tab: ButterKnife drops rapid repeat taps, and each
 * accepted tap passes the tapped view to the activity's onCheckedChanged.
 */
package com.brivelin.sixfootPro.biz.home;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EventTabClickListener extends DebouncingOnClickListener {
  final ProMainActivity_ViewBinding binding;

  final ProMainActivity activity;

  EventTabClickListener(ProMainActivity_ViewBinding binding, ProMainActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onCheckedChanged(view);
  }
}
