/*
 * Receives the formatted Glide cache size on the main thread and passes it to the view's
 * showMessage if a view is attached. Errors are ignored, so the displayed value stays unchanged.
 */
package com.brivelin.sixfootPro.biz.config.presenter;

import io.reactivex.observers.DisposableObserver;

class GlideCacheSizeObserver extends DisposableObserver {

    final CachePresenter presenter;

    GlideCacheSizeObserver(CachePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object o) {

        String size = (String)o;

        setGlideCacheSize(size);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    public void setGlideCacheSize(String size) {

        if(null != presenter.view)
            presenter.view.showMessage(size);
    }
}
