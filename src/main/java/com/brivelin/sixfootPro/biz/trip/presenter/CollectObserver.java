/*
 * Reports a successful collect request on the presenter's view. On failure it calls the
 * presenter's updateCollectedState(false), the opposite value to the one UncollectObserver uses on
 * its failure path.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class CollectObserver extends SixfootObservable<ResponseBase> {
    final TripDetailPresenter repository;

    CollectObserver(TripDetailPresenter repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(ResponseBase response) {
        handleCollect(response);
    }

    public void handleCollect(ResponseBase response) {
        if(repository.view != null) {
            repository.view.showMessage("收藏成功");
        }
    }

    @Override
    public void onError() {
        super.onError();
        // This runs whether or not a view is attached.
        repository.updateCollectedState(false);
    }

    @Override
    public void onFinish() {

    }
}
