/*
 * Receives the trip filter response on the main thread and passes its SearchFilterBean to the
 * presenter's view. It returns early if the view, the response or its data is null.
 */
package com.brivelin.sixfootPro.biz.search.presenter;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfootPro.beans.SearchFilterBean;

class TripFilterObserver extends SixfootObservable {
    final FilterPresenterImpl presenter;

    @Override
    public void onSuccess(Object o) {
        // Assumes the emitted item is a ResponseDataT whose data is a SearchFilterBean.
        onTripFilterLoaded((ResponseDataT) o);
    }

    public void onTripFilterLoaded(ResponseDataT<SearchFilterBean> result) {
        if (null == presenter.view || null == result || null == result.getData())
            return;
        presenter.view.showFilter(result.getData());
    }

    @Override
    public void onFinish() {

    }

    TripFilterObserver(FilterPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
