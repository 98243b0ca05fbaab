/*
 * Receives the shop response for one trip, gives its data to the activity's adapter and stores the
 * trip id and money amount in shared preferences. Failure and finish do nothing, so a failed
 * request leaves the adapter and stored values as they were.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.SharedPreferences;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.v2.ApiCallback;
import com.brivelin.v2.entity.ResponseTripShopBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

class DistanceMoneyCallback extends ApiCallback {
  final TripDetailActivityV2 activity;
  final long tripId;

  DistanceMoneyCallback(TripDetailActivityV2 target, long tripId) {
    this.activity = target;
    this.tripId = tripId;
  }

  public void handleDistanceMoney(ResponseDataT<ResponseTripShopBean> responseDataT) {
    // A null response or null data stops here, so neither the adapter nor the preferences change.
    if (responseDataT == null || responseDataT.getData() == null) {
      return;
    }
    // Preferences are written only when the adapter exists; without it the whole response is
    // dropped.
    if (activity.adapter != null) {
      activity.adapter.setShopBean(responseDataT.getData());
      if (responseDataT.getData() != null) {
        SharedPreferences.Editor editor = EasySharePreference.getEditorInstance(SixfootApp.getInstance());
        editor.putLong("distanceToMoneyTripId", tripId);
        editor.putInt("distanceToMoneyMoney", responseDataT.getData().getMoney());
        editor.apply();
      }
    }
  }

  @Override
  public void onSuccess(Object o) {
    handleDistanceMoney((ResponseDataT<ResponseTripShopBean>) o);
  }

  @Override
  public void onFailure(@NotNull Call call, @Nullable Throwable t) {
    // ignore
  }

  @Override
  public void onFinish() {
  }
}
