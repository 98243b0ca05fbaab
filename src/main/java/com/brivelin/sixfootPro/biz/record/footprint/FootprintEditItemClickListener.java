/*
 * Sends each debounced click to FootprintEditActivity.onClick with the tapped view.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FootprintEditItemClickListener extends DebouncingOnClickListener {
  final FootprintEditActivity_ViewBinding binding;
  final FootprintEditActivity activity;

  /**
   * Both references are kept for as long as the listener exists, so the activity stays reachable
   * while the listener is attached.
   */
  FootprintEditItemClickListener(FootprintEditActivity_ViewBinding binding, FootprintEditActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
