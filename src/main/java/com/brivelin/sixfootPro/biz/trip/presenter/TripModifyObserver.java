/*
 * Handles the server reply to TripDetailPresenter2.saveTrackDetail, reporting success or error to
 * the presenter's current view and skipping the view once the presenter is detached. In onError
 * the base class handling runs before the view hears of the failure.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class TripModifyObserver extends SixfootObservable<ResponseBase> {
    final TripDetailPresenter2 presenter;

    TripModifyObserver(TripDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ResponseBase responseBase) {
        handleModifyResult(responseBase);
    }

    /**
     * Reads presenter.view at reply time, so a detach during the request suppresses the success
     * callback.
     */
    public void handleModifyResult(ResponseBase response) {
        if (presenter.view == null) {
            return;
        }
        presenter.view.onSyncSuccess();
    }

    @Override
    public void onError() {
        super.onError();
        if (presenter.view != null) {
            presenter.view.onSyncError();
        }
    }

    @Override
    public void onFinish() {
    }
}
