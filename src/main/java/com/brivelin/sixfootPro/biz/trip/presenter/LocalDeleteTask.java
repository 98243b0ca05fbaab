/*
 * Runs a Realm write for trackId as a Callable. It opens a Realm, hands it to the presenter,
 * begins a transaction through the presenter, fills footprint paths and commits. The finally block
 * cancels any transaction still open after a failure and always closes the Realm. true is returned
 * only when no exception escapes.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.realm.Realm;

import java.util.concurrent.Callable;

class LocalDeleteTask implements Callable<Boolean> {
    final TripDetailPresenter repository;
    final long trackId;

    LocalDeleteTask(TripDetailPresenter repository, long trackId) {
        this.repository = repository;
        this.trackId = trackId;
    }

    @Override
    public Boolean call() throws Exception {
        return doDelete();
    }

    public Boolean doDelete() throws Exception {
        Realm lRealm = SixfootRealm.getInstance().getRealm();
        try {
            repository.setRealm(lRealm);
            repository.beginTransaction(lRealm);
            repository.fillFootprintPaths(trackId, lRealm);

            lRealm.commitTransaction();
        } finally {
            if (lRealm.isInTransaction()) {
                lRealm.cancelTransaction();
            }
            // Once closed, any Realm objects taken from lRealm can no longer be used after call
            // returns.
            lRealm.close();
        }
        return true;
    }
}
