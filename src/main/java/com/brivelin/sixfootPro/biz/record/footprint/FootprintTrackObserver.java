/*
 * Watches track data and redraws the first row of the fragment's adapter whenever a new value
 * arrives.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.brivelin.sixfootPro.models.RMTrackTable;

class FootprintTrackObserver implements Observer {
  final RecordFootprintFragment fragment;

  FootprintTrackObserver(RecordFootprintFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(@Nullable Object value) {
    // The cast lets null through but throws ClassCastException for a value of any other type.
    notifyHeaderChanged(((RMTrackTable) value));
  }

  public void notifyHeaderChanged(@Nullable RMTrackTable track) {
    // The track is not read, so position 0 is refreshed whatever the value is.
    fragment.adapter.notifyItemChanged(0);
  }
}
