/*
 * Shows a search response, using the id from the search call to decide between replacing and
 * appending, and onFinish hides loading.
 */
package com.brivelin.sixfootPro.biz.history.impl;

import com.brivelin.sixfoot.http.response.ResponseTrackMine;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class SearchObserver extends SixfootObservable {

    final TrackHistoryPresenterImpl presenter;
    /**
     * Holds the id given to search, not a mode constant. 0 replaces the list, and any other id
     * appends.
     */
    final long loadMode;

    SearchObserver(TrackHistoryPresenterImpl presenter, long loadMode) {
        this.presenter = presenter;
        this.loadMode = loadMode;
    }


    @Override
    public void onSuccess(Object data1) {
        handleSearch(data1);

    }

    public void handleSearch(Object object){
        ResponseTrackMine data = (ResponseTrackMine) object;
        if (presenter.view == null) return;
        if (data == null || data.data == null) return;
        if (loadMode == 0) {
            // A search with id 0 that returns 12 tracks shows those 12 with flag false. An empty
            // result passes true.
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
