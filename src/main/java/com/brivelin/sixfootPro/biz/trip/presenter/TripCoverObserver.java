/*
 * Handles the server reply to the cover update that TripDetailPresenter2.saveTripCover sends. On
 * success it tells the presenter's view the cover changed, and onFinish ends the loading state. It
 * reads presenter.view each time a callback fires, so a view detached before the reply arrives
 * gets no calls.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class TripCoverObserver extends SixfootObservable<ResponseBase> {
    final TripDetailPresenter2 presenter;

    TripCoverObserver(TripDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ResponseBase responseBase) {
        handleCoverResult(responseBase);
    }

    public void handleCoverResult(ResponseBase response) {
        if (presenter.view == null) {
            return;
        }
        presenter.view.onCoverUpdated();
    }

    /**
     * Leaves errors to the base class; the view gets no cover-specific error callback.
     */
    @Override
    public void onError() {
        super.onError();
    }

    @Override
    public void onFinish() {
        if (presenter.view != null) {
            presenter.view.hideLoading();
        }
    }
}
