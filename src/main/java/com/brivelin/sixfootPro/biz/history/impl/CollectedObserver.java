/*
 * Turns a collected-tracks response from loadCollected into view calls. Page 1 either shows the
 * empty state or replaces the list, later pages append, and onFinish hides the loading indicator.
 */
package com.brivelin.sixfootPro.biz.history.impl;

import com.brivelin.sixfoot.http.response.ResponseTrackMine;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;

class CollectedObserver extends SixfootObservable {

    final TrackHistoryPresenterImpl presenter;

    CollectedObserver(TrackHistoryPresenterImpl presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onSuccess(Object data) {
        handleCollected(data);
    }

    public void handleCollected(Object object){
        ResponseTrackMine data = (ResponseTrackMine) object;
        if (presenter.view == null) return;
        // A null body or null list changes nothing, so the view keeps its current state.
        if (data == null || data.data == null) return;
        if(data.page == 1) {
            if (CollectionUtils.isEmpty(data.data)) {
                presenter.view.showEmpty();
            } else {
                presenter.view.showContent();
                // The flag is num_page * page >= count: num_page 20, page 3 and count 55 give 60
                // >= 55, so true.
                presenter.view.showTracks(data.data, data.num_page * data.page >= data.count);
            }
        }else{
            presenter.view.appendTracks(data.data,data.num_page * data.page >= data.count);
        }

    }
    @Override
    public void onFinish() {
        if (presenter.view == null) return;
        presenter.view.hideLoading();
    }
}
