/*
 * Loads search filter data from two endpoints and shows both through one view method. searchTrips
 * requests the trip filter and loadMoreTrips requests the place filter. Each request runs on the
 * IO scheduler, and the result is delivered on the main thread to
 * SearchResultView.showSearchResult. Both paths skip delivery when the view, the response or its
 * data is null. Because both call the same view method, the view cannot tell which request a
 * SearchFilterBean came from, and the one that finishes last is what it shows.
 */
package com.brivelin.sixfootPro.biz.search.impl;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.http.service.IService;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfootPro.beans.SearchFilterBean;
import com.brivelin.sixfootPro.biz.search.presenter.TripSearchPresenter;
import com.brivelin.sixfootPro.biz.search.view.SearchResultView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TripSearchImpl implements TripSearchPresenter {

    /**
     * Given once in the constructor; a null view makes both result handlers return without doing
     * anything.
     */
    private SearchResultView resultView;

    public TripSearchImpl(SearchResultView view) {
        this.resultView = view;
    }

    @Override
    public void searchTrips() {
        SixfootFactory.getService(IService.class)
                .getTripFilter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseDataT<SearchFilterBean>>() {
                    // Only a successful result reaches here; failures are left to
                    // SixfootObservable, and onFinish adds nothing.
                    @Override
                    public void onSuccess(ResponseDataT<SearchFilterBean> result) {
                        showTripFilter(result);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void showTripFilter(ResponseDataT<SearchFilterBean> responseDataT) {
                        // A response with null data is dropped, so the view keeps its current
                        // filter.
                        if (resultView == null || responseDataT == null || responseDataT.getData() == null) {
                            return;
                        }
                        resultView.showSearchResult(responseDataT.getData());
                    }
                });
    }

    @Override
    public void loadMoreTrips() {
        // Requests getPlaceFilter rather than a further page of trip results, and sends the result
        // to the same showSearchResult call used by searchTrips.
        SixfootFactory.getService(IService.class)
                .getPlaceFilter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseDataT<SearchFilterBean>>() {
                    @Override
                    public void onSuccess(ResponseDataT<SearchFilterBean> result) {
                        showPlaceFilter(result);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void showPlaceFilter(ResponseDataT<SearchFilterBean> responseDataT) {
                        // Uses the same null checks as showTripFilter, so an empty place response
                        // leaves the view unchanged.
                        if (resultView == null || responseDataT == null || responseDataT.getData() == null) {
                            return;
                        }
                        resultView.showSearchResult(responseDataT.getData());
                    }
                });
    }
}
