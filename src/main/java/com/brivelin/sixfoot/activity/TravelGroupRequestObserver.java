/*
 * Handles a travel group list response for TravelGroupActivity: it logs how many entries data
 * holds, shows the list and hides the loading dialog.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.http.response.ResponseGetTravelGroupList;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.utils.LogUtils2;

class TravelGroupRequestObserver extends SixfootObservable {
  final TravelGroupActivity activity;
  TravelGroupRequestObserver(TravelGroupActivity activity) {
    this.activity = activity;
  }

  @Override public void onSuccess(Object o) {
    onListLoaded((ResponseGetTravelGroupList) o);
  }

  public void onListLoaded(ResponseGetTravelGroupList response) {
    // A null response or null data skips both logging and display; onFinish dismisses the loading
    // dialog whenever it is called.
    if (response == null || response.data == null) {
      return;
    }
    LogUtils2.debug(response.data.size() + "  -requestDate  list条数");
    activity.showTravelList(response);
    activity.dismissLoadingDialog();
  }

  @Override public void onFinish() {
    activity.dismissLoadingDialog();
  }
}
