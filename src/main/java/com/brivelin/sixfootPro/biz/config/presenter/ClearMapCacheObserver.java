/*
 * On the main thread, hides loading after a map cache clear and re-queries the map cache size; an
 * error only hides loading. Once the presenter's view is null, nothing is called.
 */
package com.brivelin.sixfootPro.biz.config.presenter;

import io.reactivex.observers.DisposableObserver;

class ClearMapCacheObserver extends DisposableObserver {

    final CachePresenter presenter;
    ClearMapCacheObserver(CachePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object o) {
        Boolean done = (Boolean)o;

        onClearMapDone(done);
    }

    @Override
    public void onError(Throwable e) {
        if(null != presenter.view)
            presenter.view.hideLoading();
    }

    @Override
    public void onComplete() {

    }

    public void onClearMapDone(Boolean done) {
        if(null != presenter.view){
            presenter.view.hideLoading();

            presenter.loadMapCacheSize();
        }
    }
}
