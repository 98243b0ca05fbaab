/*
 * Subscribes to a request whose result is not used. Success, error and finish each only check
 * whether the view is attached and then return; error still calls the base onError first.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class NoopObserver extends SixfootObservable<ResponseBase> {
    final TripDetailPresenter repository;

    NoopObserver(TripDetailPresenter repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(ResponseBase response) {
        handleResponse(response);
    }

    public void handleResponse(ResponseBase response) {
        if(repository.view == null) return;
    }

    @Override
    public void onError() {
        super.onError();
        if(repository.view == null) return;
    }

    @Override
    public void onFinish() {
        if(repository.view == null) return;
    }
}
