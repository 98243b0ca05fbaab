/*
 * Opens the date popup of TravelGroupActivity below the rg_route_select group after logging an
 * "Activity_filter" analytics event.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import com.brivelin.sixfoot.R;
import com.umeng.analytics.MobclickAgent;

class TravelGroupRouteFilterClickListener implements View.OnClickListener {
  final TravelGroupActivity activity;
  TravelGroupRouteFilterClickListener(TravelGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    MobclickAgent.onEvent(activity,"Activity_filter");
    // initDatePopup is called before showing so that datePopupView is set up for showPopupBelow.
    activity.initDatePopup();
    activity.showPopupBelow(activity.findViewById(R.id.rg_route_select), activity.datePopupView);
  }
}
