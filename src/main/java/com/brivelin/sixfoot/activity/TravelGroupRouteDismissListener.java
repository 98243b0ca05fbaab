/*
 * When a popup closes, unchecks every button in the rg_route_select radio group, so none of them
 * stays checked after the popup is gone.
 */
package com.brivelin.sixfoot.activity;

import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.brivelin.sixfoot.R;

class TravelGroupRouteDismissListener implements PopupWindow.OnDismissListener {
  final TravelGroupActivity activity;
  TravelGroupRouteDismissListener(TravelGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onDismiss() {
    ((RadioGroup)activity.findViewById(R.id.rg_route_select)).clearCheck();
  }
}
