/*
 * Fetches hot keywords on a search click and shows their titles on a SearchKeywordView. The
 * request runs on an io thread. HotKeywordMapper converts the response after the switch to the
 * main thread, and HotKeywordObserver hands the titles to the view held in the package-visible
 * field.
 */
package com.brivelin.sixfootPro.biz.search.presenter;

import com.brivelin.sixfoot.http.service.IService;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfootPro.biz.search.contract.HotKeywordPresenter;
import com.brivelin.sixfootPro.biz.search.view.SearchKeywordView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HotKeywordPresenterImpl implements HotKeywordPresenter {

    public HotKeywordPresenterImpl(SearchKeywordView view) {
        this.view = view;
    }

    /**
     * Read by HotKeywordObserver when results arrive; a null value suppresses display.
     */
    SearchKeywordView view;

    @Override
    public void onSearchClick() {
        SixfootFactory.getService(IService.class)
                .getHotKeyword()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(new HotKeywordMapper(this))
                .subscribe(new HotKeywordObserver(this));
    }

}
