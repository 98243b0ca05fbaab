/*
 * Handles a choice in a dialog menu opened for one footprint, whose list position is fixed when
 * the listener is built.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.content.DialogInterface;

class FootprintMenuClickListener implements DialogInterface.OnClickListener {
  final RecordFootprintFragment fragment;
  final int position;

  FootprintMenuClickListener(RecordFootprintFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Index 0 opens the edit screen for that position and index 1 hands the position to the
    // presenter; any other index does nothing.
    if (which == 0) {
      FootprintEditActivity.start(fragment.getActivity(),position);
    } else if (which == 1) {
      fragment.presenter.onTypeSelected(position);
    }
  }
}
