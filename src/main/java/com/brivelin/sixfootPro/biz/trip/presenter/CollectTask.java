/*
 * Wraps the presenter's saveTrackData(collectFlag) as a Callable. Its result and any exception it
 * throws are returned or thrown unchanged by call.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import java.util.concurrent.Callable;

class CollectTask implements Callable<Boolean> {
    final TripDetailPresenter repository;
    final boolean collectFlag;

    CollectTask(TripDetailPresenter repository, boolean collectFlag) {
        this.repository = repository;
        this.collectFlag = collectFlag;
    }

    @Override
    public Boolean call() throws Exception {
        return doCollect();
    }

    public Boolean doCollect() throws Exception {
        return repository.saveTrackData(collectFlag);
    }
}
