/*
 * Handles a track-detail response for trackId. In local mode it ignores the response, reads the
 * Realm track whose webTrackId equals trackId, publishes it as trackTable and shows a message.
 * Otherwise it publishes the response as trackDetail and asks the presenter to removeTrip for
 * trackId. A failure calls onTrackDetailFailed and finish hides loading, each only while a view is
 * attached.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMTrackTable;

class TrackDetailObserver extends SixfootObservable<ResponseTrackDetail> {
    final TripDetailPresenter repository;
    final long trackId;

    TrackDetailObserver(TripDetailPresenter repository, long trackId) {
        this.repository = repository;
        this.trackId = trackId;
    }

    @Override
    public void onSuccess(ResponseTrackDetail response) {
        handleDetail(response);
    }

    public void handleDetail(ResponseTrackDetail response) {
        if(repository.view == null) return;
        if(repository.localMode) {
            // findFirst returns null when no local track has this webTrackId, and that null is
            // then published.
            RMTrackTable lTrackTable = repository.realm.where(RMTrackTable.class).equalTo("webTrackId", trackId).findFirst();
            TripDataInstance.getInstance().trackTable.setValue(lTrackTable);
            repository.view.showMessage("同步成功");
        } else {
            TripDataInstance.getInstance().trackDetail.setValue(response);
            repository.removeTrip(trackId);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if(repository.view == null) return;
        repository.view.onTrackDetailFailed();
    }

    @Override
    public void onFinish() {
        if(repository.view != null) repository.view.hideLoading();
    }
}
