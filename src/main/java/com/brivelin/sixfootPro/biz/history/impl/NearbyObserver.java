/*
 * Shows a nearby-tracks response. The load mode chosen by the caller decides whether it replaces
 * or extends the list, and onFinish hides loading.
 */
package com.brivelin.sixfootPro.biz.history.impl;

import com.brivelin.sixfoot.http.response.ResponseTrackMine;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class NearbyObserver extends SixfootObservable {

    final TrackHistoryPresenterImpl presenter;
    final int loadMode;

    NearbyObserver(TrackHistoryPresenterImpl presenter, int loadMode) {
        this.presenter = presenter;
        this.loadMode = loadMode;
    }


    @Override
    public void onSuccess(Object data) {
        handleNearby(data);
    }

    public void handleNearby(Object object){
        ResponseTrackMine data = (ResponseTrackMine) object;
        if (presenter.view == null) return;
        if (data == null || data.data == null) return;
        // With mode 0 the list is replaced, and any other mode appends. In both cases the flag is
        // true only when the response holds no tracks.
        if (loadMode == 0) {
            presenter.view.showTracks(data.data, data.data.size() == 0);
        } else {
            presenter.view.appendTracks(data.data, data.data.size() == 0);
        }

    }
    @Override
    public void onFinish() {
        if (presenter.view == null) return;
        presenter.view.hideLoading();
    }
}
