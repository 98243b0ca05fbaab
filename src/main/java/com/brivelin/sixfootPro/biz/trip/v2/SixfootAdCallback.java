/*
 * Receives an ad response from the API call, stamps it with a fixed 960 by 600 size and the trip
 * ad unit id, and hands it to the activity's list adapter. A null response is ignored, and finish
 * and failure callbacks do nothing.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import com.brivelin.v2.ApiCallback;
import com.brivelin.v2.biz.sixfootAD.SixfootADArguments;
import com.brivelin.v2.entity.ResponseSixfootADBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

class SixfootAdCallback extends ApiCallback {

    final TripDetailActivityV2 activity;

    SixfootAdCallback(TripDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // The cast requires the call to deliver a ResponseSixfootADBean; any other type throws
        // ClassCastException.
        showAd((ResponseSixfootADBean) data);
    }

    public void showAd(ResponseSixfootADBean data) {
        if (data == null) return;
        data.setWidth(960);
        data.setHeight(600);
        data.setUnitId(SixfootADArguments.Companion.getUNIT_ID_TRIP());
        activity.adapter.setSixfootAd(data);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(@NotNull Call call, @Nullable Throwable throwable) {

    }
}
