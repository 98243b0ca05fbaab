/*
 * Dismisses the activity's popupWindow on click, the same action as
 * TravelGroupDestinationDismissListener; no filter value is changed.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

class TravelGroupFilterDismissClickListener implements View.OnClickListener {
  final TravelGroupActivity activity;
  TravelGroupFilterDismissClickListener(TravelGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.popupWindow.dismiss();
  }
}
