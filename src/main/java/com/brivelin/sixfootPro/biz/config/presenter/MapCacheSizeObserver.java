/*
 * Receives the formatted map cache size on the main thread and hands it to the view through
 * showError, if a view is attached. Errors are ignored, so nothing is updated.
 */
package com.brivelin.sixfootPro.biz.config.presenter;

import io.reactivex.observers.DisposableObserver;

class MapCacheSizeObserver extends DisposableObserver {

    final CachePresenter presenter;

    MapCacheSizeObserver(CachePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object o) {

        String size = (String)o;

        setMapCacheSize(size);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    public void setMapCacheSize(String size) {

        if(null != presenter.view)
            presenter.view.showError(size);
    }
}
