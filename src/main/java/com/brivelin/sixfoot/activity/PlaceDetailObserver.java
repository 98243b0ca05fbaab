/*
 * Delivers a place-detail response to PlaceDetailActivity. On success, the response is stored,
 * bound to the views and the loading layer is hidden. On error, the activity posts a load failure.
 * On finish, the loading dialog is dismissed.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.http.response.ResponsePlaceDetail;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class PlaceDetailObserver extends SixfootObservable<ResponsePlaceDetail> {
    PlaceDetailObserver(PlaceDetailActivity activity) {
        this.activity = activity;
    }

    final PlaceDetailActivity activity;

    @Override
    public void onSuccess(ResponsePlaceDetail response) {
        showDetail(response);
    }

    public void showDetail(ResponsePlaceDetail response) {
        // With llLoading null the views are not available, so the response is neither stored nor
        // bound.
        if (activity.llLoading == null) {
            return;
        }
        activity.placeDetail = response;
        activity.bindPlaceDetail();
        activity.hideLoading();
    }

    @Override
    public void onError() {
        super.onError();
        activity.postLoadFailed();
    }

    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }
}
