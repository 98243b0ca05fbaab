/*
 * Refreshes a track's interaction counts from the server. Each onNext with ret true copies the
 * collected flag and the comment and favorite counts into the shared trackDetail, re-publishes it
 * and shows the counts. A failed response whose message says the user deleted the trip turns the
 * cached local track back into an unsynced, uncollected one. onSuccess, both onError overloads and
 * onFinish do nothing.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMTrackTable;

class TrackUpdateObserver extends SixfootObservable<ResponseBase<ResponseTrackDetail>> {
    final TripDetailPresenter repository;

    TrackUpdateObserver(TripDetailPresenter repository) {
        this.repository = repository;
    }

    /**
     * All handling happens here; onSuccess only routes to the empty handleEmpty.
     */
    @Override
    public void onNext(ResponseBase<ResponseTrackDetail> response) {
        handleTrackUpdate(response);
    }

    @Override
    public void onSuccess(ResponseBase<ResponseTrackDetail> response) {
        handleEmpty(response);
    }

    public void handleTrackUpdate(ResponseBase<ResponseTrackDetail> response) {
        if (repository.view == null) return;
        // A true ret requires response.data to be present, since its fields are read directly.
        if (response.ret) {
            ResponseTrackDetail lDetail = TripDataInstance.getInstance().trackDetail.getValue();
            // With no cached detail, the counts are still shown on the view.
            if (lDetail != null) {
                lDetail.is_collected = response.data.is_collected;
                lDetail.comment_times = response.data.comment_times;
                lDetail.favorite_times = response.data.favorite_times;
                TripDataInstance.getInstance().trackDetail.setValue(lDetail);
            }
            repository.view.showInteractionCounts(response.data.comment_times, response.data.favorite_times, response.data.is_collected);
        } else if ("此行程该用户已删除".equals(response.msg)) {
            RMTrackTable lTempTrack = TripDataInstance.getInstance().trackTable.getValue();
            if (lTempTrack != null) {
                repository.setRealm(repository.realm);
                // These resets mirror TrackSyncObserver, with web id 0 and syncStatus 1, and the
                // track is also marked not collected.
                lTempTrack.setWebTrackId(0);
                lTempTrack.setSyncStatus((byte) 1);
                lTempTrack.setCollected(false);
                repository.realm.commitTransaction();
                // Footprints are reset only while the presenter's Realm is open.
                if(repository.realm != null && !repository.realm.isClosed())
                    repository.resetFootprints(lTempTrack);
                // Publishing the same object again notifies trackTable observers of the changed
                // fields.
                TripDataInstance.getInstance().trackTable.setValue(lTempTrack);
            }
        }
    }

    public void handleEmpty(ResponseBase<ResponseTrackDetail> response) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onFinish() {
    }
}
