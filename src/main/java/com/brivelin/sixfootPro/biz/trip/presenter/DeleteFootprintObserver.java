/*
 * Finishes a server-side footprint delete for TripPresenter. On success it hides loading and
 * notifies the view, re-emits the shared footprint details for a non-local track and, when
 * removeFromList is false, drops entries with the deleted id from that list and publishes it
 * again. On failure it hides loading and calls onSaveSuccess on the view.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;

import java.util.List;

class DeleteFootprintObserver extends SixfootObservable<ResponseBase> {
    final TripPresenter presenter;
    /**
     * List entries are removed only when this is false; onTypeSelected in TripPresenter passes
     * false.
     */
    final boolean removeFromList;
    final long footprintId;

    DeleteFootprintObserver(TripPresenter presenter, boolean removeFromList, long footprintId) {
        this.presenter = presenter;
        this.removeFromList = removeFromList;
        this.footprintId = footprintId;
    }

    @Override
    public void onSuccess(ResponseBase response) {
        handleDelete(response);
    }

    public void handleDelete(ResponseBase response) {
        if(presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.onSaveStart();
        }

        // Setting the current value again notifies the list's observers without changing the list.
        if(!TripDataInstance.getInstance().localTrack)
            TripDataInstance.getInstance().footprintDetails.setValue(TripDataInstance.getInstance().footprintDetails.getValue());

        if (!removeFromList) {
            List<ResponseFootprintDetail> foots = TripDataInstance.getInstance().footprintDetails.getValue();
            // The list is taken to be non-null here, since size() is called on it; entries match
            // on the numeric id.
            for (int i = 0 ; i < foots.size() ; i++) {
                ResponseFootprintDetail detail = foots.get(i);
                if (detail.id == footprintId) {
                    foots.remove(detail);
                }
            }
            TripDataInstance.getInstance().footprintDetails.setValue(foots);//修改FootprintDetails自动同步到UI
        }
    }

    @Override
    public void onError() {
        super.onError();
        // After a failed delete, footprintDetails is left as it was.
        if(presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.onSaveSuccess();
        }
    }

    @Override
    public void onFinish() {

    }
}
