/*
 * Handles the check-present response for a trip and shows it on the presenter's view only when the
 * server data allows a popup. A null response, missing data or a detached view ends handling
 * silently, and onFinish does nothing.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfootPro.beans.TripCheckPresent;

class CheckPopupObserver extends SixfootObservable<ResponseBase<TripCheckPresent>> {
    final TripDetailPresenter repository;

    CheckPopupObserver(TripDetailPresenter repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(ResponseBase<TripCheckPresent> response) {
        handleCheck(response);
    }

    public void handleCheck(ResponseBase<TripCheckPresent> response) {
        if(repository.view == null || response == null || response.data == null) return;
        // When isCanpopup is false, nothing is shown.
        if(response.data.isCanpopup()) {
            repository.view.showCheckPresent(response.data);
        }
    }

    @Override
    public void onFinish() {

    }
}
