/*
 * Reports a successful uncollect request on the presenter's view. On failure it calls
 * updateCollectedState(true), the opposite value to CollectObserver's failure path, and onFinish
 * does nothing.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class UncollectObserver extends SixfootObservable<ResponseBase> {
    final TripDetailPresenter repository;

    UncollectObserver(TripDetailPresenter repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(ResponseBase response) {
        handleUncollect(response);
    }

    public void handleUncollect(ResponseBase response) {
        if(repository.view != null) {
            repository.view.showMessage("取消收藏成功");
        }
    }

    @Override
    public void onError() {
        super.onError();
        repository.updateCollectedState(true);
    }

    @Override
    public void onFinish() {

    }
}
