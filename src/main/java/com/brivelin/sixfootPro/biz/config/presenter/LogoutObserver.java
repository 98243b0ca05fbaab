/*
 * Ends the logout flow started by CachePresenter.logout. A success or an error both hide the
 * loading indicator and call onLogoutFinished, each guarded by a null check on the view.
 */
package com.brivelin.sixfootPro.biz.config.presenter;

import io.reactivex.observers.DisposableObserver;

class LogoutObserver extends DisposableObserver{
    final CachePresenter presenter;
    LogoutObserver(CachePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object o) {
        // Expects doLogout to emit String items; the text is passed along but never shown to the
        // view.
        String msg = (String)o;

        onLogoutDone(msg);
    }

    // The view is told about the logout even when the request failed
    @Override
    public void onError(Throwable e) {
        if(null != presenter.view) {
            presenter.view.hideLoading();
            presenter.view.onLogoutFinished();
        }
    }

    @Override
    public void onComplete() {

    }

    public void onLogoutDone(String msg) {
        if(null != presenter.view) {
            presenter.view.hideLoading();
            presenter.view.onLogoutFinished();
        }
    }
}
