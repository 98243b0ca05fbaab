/*
 * Handles a way-points response for trackId. In local mode it only tells the view that local way
 * points are loaded; otherwise it publishes the response as the shared wayPoints. In both modes it
 * then looks in the presenter's Realm for a remote track with this webTrackId and calls
 * onThumbnailMissing when there is none or it has no thumbnail map. An error calls
 * onWayPointsFailed.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;

class WayPointsObserver extends SixfootObservable<ResponseWayPoints> {
    final TripDetailPresenter repository;
    final long trackId;

    WayPointsObserver(TripDetailPresenter repository, long trackId) {
        this.repository = repository;
        this.trackId = trackId;
    }

    @Override
    public void onSuccess(ResponseWayPoints responseWayPoints) {
        handlePoints(responseWayPoints);
    }

    public void handlePoints(ResponseWayPoints responseWayPoints) {
        if(repository.view == null) return;

        if(repository.localMode) {
            repository.view.onLocalWayPointsLoaded();
        } else {
            TripDataInstance.getInstance().wayPoints.setValue(responseWayPoints);
        }

        // This lookup runs in both modes and needs repository.realm to be open on the calling
        // thread.
        RMRemoteTrackTable lRemoteTrack = repository.realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", trackId).findFirst();
        if (lRemoteTrack == null || lRemoteTrack.getThumbnailMap() == null) {
            repository.view.onThumbnailMissing();
        }
    }

    @Override
    public void onFinish() {
        if(repository.view == null) return;
    }

    @Override
    public void onError() {
        if(repository.view == null) return;
        repository.view.onWayPointsFailed();
    }
}
