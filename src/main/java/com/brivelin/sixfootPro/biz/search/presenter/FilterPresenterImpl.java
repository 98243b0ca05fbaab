/*
 * Loads search filter options from the network service and hands them to a SearchFilterView.
 * onSearch requests the trip filter and onReset the place filter. Each request runs on an io
 * thread and delivers on the Android main thread to an observer, which reads the view back through
 * this presenter.
 */
package com.brivelin.sixfootPro.biz.search.presenter;

import com.brivelin.sixfoot.http.service.IService;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfootPro.biz.search.listener.SearchActionListener;
import com.brivelin.sixfootPro.biz.search.view.SearchFilterView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FilterPresenterImpl implements SearchActionListener {

    public FilterPresenterImpl(SearchFilterView view) {
        this.view = view;
    }

    /**
     * Read by both observers, which skip the result when this is null.
     */
    SearchFilterView view;

    @Override
    public void onSearch() {
        SixfootFactory.getService(IService.class)
                .getTripFilter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new TripFilterObserver(this));
    }

    @Override
    public void onReset() {
        SixfootFactory.getService(IService.class)
                .getPlaceFilter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new PlaceFilterObserver(this));
    }

}
