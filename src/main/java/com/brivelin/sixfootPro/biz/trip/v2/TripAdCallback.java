/*
 * Takes a trip ad response from the API call and gives its data to the activity's adapter. A null
 * result, null data or missing adapter is skipped, and finish and failure callbacks do nothing.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.v2.ApiCallback;
import com.brivelin.v2.entity.ResponseTripAdBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

class TripAdCallback extends ApiCallback {

    final TripDetailActivityV2 activity;

    TripAdCallback(TripDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // Unchecked cast: data must be a ResponseDataT of ResponseTripAdBean.
        showTripAd((ResponseDataT<ResponseTripAdBean>) data);
    }


    public void showTripAd(ResponseDataT<ResponseTripAdBean> result) {
        if (result == null || result.getData() == null) return;
        if (activity.adapter != null) activity.adapter.setAdBean(result.getData());
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(@NotNull Call call, @Nullable Throwable throwable) {

    }
}
