/*
 * Carries a list position captured at construction into a dialog button click and hands it to the
 * activity's onDialogConfirmed; which button was pressed is never checked.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.DialogInterface;

class DialogPositionClickListener implements DialogInterface.OnClickListener {
  final TripDetailActivityV2 activity;
  final int position;

  DialogPositionClickListener(TripDetailActivityV2 target, int position) {
    this.activity = target;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.onDialogConfirmed(position);
  }
}
