/*
 * Casts a network result to ResponseGetTravelGroupList, passes it to showTravelList and hides the
 * loading dialog on the activity.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.http.response.ResponseGetTravelGroupList;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class TravelGroupListRefreshObserver extends SixfootObservable {
  final TravelGroupActivity activity;
  TravelGroupListRefreshObserver(TravelGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onSuccess(Object o) {
    onListLoaded((ResponseGetTravelGroupList) o);
  }

  public void onListLoaded(ResponseGetTravelGroupList response) {
    // A null response or null data returns before showTravelList, so the displayed list stays as
    // it is; onFinish hides the dialog.
    if (response == null || response.data == null) {
      return;
    }
    activity.showTravelList(response);
    activity.dismissLoadingDialog();
  }

  @Override public void onFinish() {
    activity.dismissLoadingDialog();
  }
}
