/*
 * Receives the end of the collected-list sync chain started by the presenter's onLoadingChanged
 * and makes sure the view gets onCollectFinish to close its onCollectStart state. The presenter
 * has already cached the list before onNext arrives, so this observer only signals completion. The
 * finishedOnNext flag, reset in onSubscribe, lets onComplete call the view only when no item
 * arrived.
 */
package com.brivelin.sixfootPro.biz.home.impl;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfootPro.biz.home.beans.CollectedFootprintBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class FootprintSyncObserver implements Observer<ResponseDataT<CollectedFootprintBean>> {
    final FootprintCollectPresenter presenter;
    /**
     * False until an item arrives, and reset for each subscription in onSubscribe.
     */
    private boolean finishedOnNext;

    FootprintSyncObserver(FootprintCollectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        finishedOnNext = false;
    }

    @Override
    public void onNext(ResponseDataT<CollectedFootprintBean> response) {
        // The response is not inspected here because caching already happened in the presenter. On
        // success, onCollectFinish runs here and onComplete does not repeat it.
        finishedOnNext = true;
        onSyncFinished(response);
    }

    /**
     * Also reached when the presenter skips the download because the server timestamp matches the
     * stored one, so the view must be finished here too.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (presenter.view != null) {
            presenter.view.onCollectFinish();
        }
    }

    /**
     * Covers a chain that completes without emitting; the flag tells it apart from one already
     * finished in onNext.
     */
    @Override
    public void onComplete() {
        if (!finishedOnNext && presenter.view != null) {
            presenter.view.onCollectFinish();
        }
    }



    public void onSyncFinished(ResponseDataT<CollectedFootprintBean> response) {
        if (presenter.view != null) {
            presenter.view.onCollectFinish();
        }
    }
}
