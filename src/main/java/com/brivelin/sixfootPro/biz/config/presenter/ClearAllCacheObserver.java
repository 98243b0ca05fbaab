/*
 * On the main thread, hides the loading indicator after the full cache clear and re-queries the
 * Glide cache size so the display refreshes; an error only hides loading. Once the presenter's
 * view is null, all view calls and the reload are skipped.
 */
package com.brivelin.sixfootPro.biz.config.presenter;

import io.reactivex.observers.DisposableObserver;

class ClearAllCacheObserver extends DisposableObserver {

    final CachePresenter presenter;
    ClearAllCacheObserver(CachePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object o) {
        Boolean done = (Boolean)o;

        onClearAllDone(done);
    }

    @Override
    public void onError(Throwable e) {
        if(null != presenter.view)
            presenter.view.hideLoading();
    }

    @Override
    public void onComplete() {

    }

    public void onClearAllDone(Boolean done) {

        if(null != presenter.view) {
            presenter.view.hideLoading();
            presenter.loadGlideCacheSize();
        }
    }
}
