/*
 * Publishes a trip's footprints into the shared TripDataInstance after a footprint-list request.
 * In local mode the server response is ignored: footprints are read from the presenter's Realm by
 * trackId and sorted by time ascending. Otherwise the response data is published as
 * footprintDetails. Nothing happens when the view is detached, and an error calls
 * onFootprintsFailed.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMFootprintTable;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

class FootprintListObserver extends SixfootObservable<ResponseBase<List<ResponseFootprintDetail>>> {
    final TripDetailPresenter repository;

    FootprintListObserver(TripDetailPresenter repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(ResponseBase<List<ResponseFootprintDetail>> responseFootprintDetails) {
        handleFootprints(responseFootprintDetails);
    }

    public void handleFootprints(ResponseBase<List<ResponseFootprintDetail>> responseFootprintDetails) {
        if(repository.view == null) return;

        if(repository.localMode) {
            // The query runs on repository.realm, which must be open on this thread. The ascending
            // sort puts the earliest footprint at index 0, the order that TripPresenter's
            // index-based delete reads.
            RealmResults<RMFootprintTable> footprints = repository.realm.where(RMFootprintTable.class)
                    .equalTo("trackId", repository.trackId).findAll().sort("time", Sort.ASCENDING);

            TripDataInstance.getInstance().footprints.setValue(footprints);
            // Setting trackTable to its current value notifies its observers again, alongside the
            // new footprints.
            TripDataInstance.getInstance().trackTable.setValue(TripDataInstance.getInstance().trackTable.getValue());

            // onLocalFootprintsLoaded fires only when the track has at least one footprint.
            if(!CollectionUtils.isEmpty(footprints))
                repository.view.onLocalFootprintsLoaded();
        } else {
            // The response is taken to be non-null here; its data, null or not, is published as it
            // is.
            TripDataInstance.getInstance().footprintDetails.setValue(responseFootprintDetails.data);
        }
    }

    @Override
    public void onError() {
        if(repository.view == null) return;
        repository.view.onFootprintsFailed();
    }

    @Override
    public void onFinish() {

    }
}
