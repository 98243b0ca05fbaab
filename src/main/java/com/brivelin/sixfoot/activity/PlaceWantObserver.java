/*
 * Handles the reply to a want-to request from PlaceDetailActivity. On success it copies the
 * server's selected flag into placeDetail, refreshes the want-to UI and passes on an increase or
 * decrease event. On error it calls toggleWantTo after the base handling. On finish it re-enables
 * the checkbox.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.beans.events.EventPlaceWantToDecrease;
import com.brivelin.sixfoot.beans.events.EventPlaceWantToIncrease;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class PlaceWantObserver extends SixfootObservable {

    final PlaceDetailActivity activity;

    PlaceWantObserver(PlaceDetailActivity placeDetailActivity) {
        this.activity = placeDetailActivity;
    }

    @Override
    public void onSuccess(Object object) {
        onWantCollected((ResponsePlacePoiCollect) object);
    }

    public void onWantCollected(ResponsePlacePoiCollect response) {
        if (response == null || response.data == null) {
            return;
        }

        // No count is copied here, unlike the been-to path, which also updates a count.
        activity.placeDetail.data.has_want_to = response.data.selected;

        activity.updateWantToUi();

        // The event class follows the new flag: true gives EventPlaceWantToIncrease and false
        // gives EventPlaceWantToDecrease.
        de.greenrobot.event.c_2.a().e(activity.placeDetail.data.has_want_to ? new EventPlaceWantToIncrease() : new EventPlaceWantToDecrease());
    }

    @Override
    public void onError() {
        super.onError();
        // toggleWantTo is called only on error, after super.onError.
        activity.toggleWantTo();
    }

    @Override
    public void onFinish() {
        // Re-enabling is skipped if the checkbox field is null by the time the request finishes.
        if (activity.cbxWantToVisit != null) {
            activity.cbxWantToVisit.setEnabled(true);
        }
    }
}
