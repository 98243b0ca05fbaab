/*
 * Dismisses TravelGroupActivity's popupWindow on click; the date and destination item listeners
 * dismiss the same field.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

class TravelGroupDestinationDismissListener implements View.OnClickListener {
  final TravelGroupActivity activity;
  TravelGroupDestinationDismissListener(TravelGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.popupWindow.dismiss();
  }
}
