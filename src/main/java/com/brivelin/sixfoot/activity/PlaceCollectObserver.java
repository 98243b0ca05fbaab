/*
 * Receives the result of a collect request for a place. On success, the server's selected flag is
 * copied into the activity's place detail and the collect UI is refreshed. On error, the
 * activity's toggleCollect is called. On finish, the collect button is enabled again.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class PlaceCollectObserver extends SixfootObservable<ResponsePlacePoiCollect> {
    PlaceCollectObserver(PlaceDetailActivity activity) {
        this.activity = activity;
    }

    final PlaceDetailActivity activity;

    @Override
    public void onSuccess(ResponsePlacePoiCollect response) {
        applyCollectState(response);
    }

    public void applyCollectState(ResponsePlacePoiCollect response) {
        // A null response or null data leaves the stored collect state and the UI as they are.
        if (response == null || response.data == null) {
            return;
        }
        activity.placeDetail.data.collected = response.data.selected;
        activity.updateCollectUi();
    }

    @Override
    public void onError() {
        super.onError();
        // Both the error and finish paths touch the collect view only while llPlaceDoCollect is
        // non-null.
        if (activity.llPlaceDoCollect != null) {
            activity.toggleCollect();
        }
    }

    @Override
    public void onFinish() {
        if (activity.llPlaceDoCollect != null) {
            activity.llPlaceDoCollect.setEnabled(true);
        }
    }
}
