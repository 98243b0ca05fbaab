/*
 * Handles the footprint-modify request sent by TripPresenter.onCoverSelected. Success calls
 * onMapShown on the view, an error calls onMapHidden, and onFinish hides the loading that
 * onCoverSelected showed. Each callback does nothing once detachView has cleared the view.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class ModifyFootprintObserver extends SixfootObservable<ResponseBase> {
    final TripPresenter presenter;

    ModifyFootprintObserver(TripPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ResponseBase response) {
        handleModify(response);
    }

    public void handleModify(ResponseBase response) {
        if(presenter.view != null)
            presenter.view.onMapShown();
    }

    @Override
    public void onError() {
        super.onError();
        if(presenter.view != null)
            presenter.view.onMapHidden();
    }

    @Override
    public void onFinish() {
        if(presenter.view != null)
            presenter.view.hideLoading();
    }
}
