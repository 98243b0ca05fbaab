/*
 * Handles the reply to a been-to request from PlaceDetailActivity. On success it copies the
 * server's selected flag and count into placeDetail, refreshes the been-to UI and the visited
 * count, and passes on an increase or decrease event. On error it calls toggleBeenTo after the
 * base handling. On finish it re-enables the visited checkbox.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.beans.events.EventPlaceBeenToDecrease;
import com.brivelin.sixfoot.beans.events.EventPlaceBeenToIncrease;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class PlaceVisitedObserver extends SixfootObservable {

    final PlaceDetailActivity activity;

    PlaceVisitedObserver(PlaceDetailActivity placeDetailActivity) {
        this.activity = placeDetailActivity;
    }

    @Override
    public void onSuccess(Object object) {
        onVisitedCollected((ResponsePlacePoiCollect) object);
    }

    public void onVisitedCollected(ResponsePlacePoiCollect response) {
        if (response == null || response.data == null) {
            return;
        }

        // The server's values overwrite the local ones, so the UI refresh below shows what the
        // server returned.
        activity.placeDetail.data.has_been_to = response.data.selected;
        activity.placeDetail.data.been_to_count = response.data.count;

        activity.updateBeenToUi();

        activity.updateVisitedCount();

        // The event class follows the new flag: true gives EventPlaceBeenToIncrease and false
        // gives EventPlaceBeenToDecrease.
        de.greenrobot.event.c_2.a().e(activity.placeDetail.data.has_been_to ? new EventPlaceBeenToIncrease() : new EventPlaceBeenToDecrease());
    }

    @Override
    public void onError() {
        super.onError();
        // Only the error path calls toggleBeenTo, and only after the base error handling has run.
        activity.toggleBeenTo();
    }

    @Override
    public void onFinish() {
        // The checkbox is re-enabled only if the field is still set when the request finishes.
        if (activity.cbxAlreadyVisited != null) {
            activity.cbxAlreadyVisited.setEnabled(true);
        }
    }

}
