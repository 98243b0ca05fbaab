/*
 * Passes the main-page list from a response to the presenter's view. A null response, null data or
 * a detached view stops handling. An empty list is still passed on, and onFinish does nothing.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfootPro.beans.MainPageBean;

import java.util.List;

class MainPageObserver extends SixfootObservable<ResponseBase<List<MainPageBean>>> {
    final TripDetailPresenter repository;

    MainPageObserver(TripDetailPresenter repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(ResponseBase<List<MainPageBean>> response) {
        handleMainPages(response);
    }

    public void handleMainPages(ResponseBase<List<MainPageBean>> response) {
        if(response == null || response.data == null) return;
        if(repository.view != null)
            repository.view.showMainPages(response.data);
    }

    @Override
    public void onFinish() {

    }
}
