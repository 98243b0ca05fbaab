/*
 * Response handler for one collect toggle on a place: it flips the collected flag in onStart,
 * stores or deletes the local copy through PoiPopupHelper and redraws the button, then takes the
 * server's selected value on success or flips back on error.
 */
package com.brivelin.sixfoot.utils;

import android.widget.TextView;

import com.brivelin.sixfoot.dao.Poi;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

final class PoiCollectCallback extends SixfootObservable<ResponsePlacePoiCollect> {
    final Poi poi;
    final TextView collectView;

    PoiCollectCallback(Poi poi, TextView collectView) {
        this.poi = poi;
        this.collectView = collectView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        poi.setCollected(!poi.getCollected());
        PoiPopupHelper.trackPoiCollect(poi);
        PoiPopupHelper.updateCollectButton(collectView, poi);
    }

    @Override
    public void onSuccess(ResponsePlacePoiCollect responsePlacePoiCollect) {
        handleResponse(responsePlacePoiCollect);
    }

    public void handleResponse(ResponsePlacePoiCollect response) {
        // A missing response or data leaves the optimistic state from onStart in place.
        if (response == null || response.data == null) return;
        // The server value wins, even if it differs from the local toggle.
        this.poi.setCollected(response.data.selected);
        PoiPopupHelper.trackPoiCollect(this.poi);
        PoiPopupHelper.updateCollectButton(collectView, this.poi);
    }

    @Override
    public void onError() {
        super.onError();
        // Flips the flag and the local store back to their state before the request.
        poi.setCollected(!poi.getCollected());
        PoiPopupHelper.trackPoiCollect(poi);
        PoiPopupHelper.updateCollectButton(collectView, poi);
    }

    @Override
    public void onFinish() {

    }
}
