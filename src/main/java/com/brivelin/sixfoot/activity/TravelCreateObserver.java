/*
 * Handles the response to a route-creation request. When the response carries a non-empty id, the
 * activity uploads its pictures against that id. A response with null data or an empty id does
 * nothing, and onFinish is overridden to do nothing.
 */
package com.brivelin.sixfoot.activity;

import android.text.TextUtils;

import com.brivelin.sixfoot.beans.travel.city.ResponseRouteCreate;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class TravelCreateObserver extends SixfootObservable<ResponseRouteCreate> {
    TravelCreateObserver(PublicTravelActivity activity) {
        this.activity = activity;
    }

    final PublicTravelActivity activity;

    @Override
    public void onSuccess(ResponseRouteCreate response) {
        onRouteCreated(response);
    }

    public void onRouteCreated(ResponseRouteCreate response) {
        if (response == null || response.data == null) {
            return;
        }

        // Pictures are uploaded only after the route exists, because the upload needs its id.
        if (!TextUtils.isEmpty(response.data.id)) {
            activity.uploadPics(response.data.id);
        }
    }

    @Override
    public void onFinish() {
    }
}
