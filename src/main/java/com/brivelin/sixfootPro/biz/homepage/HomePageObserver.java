/*
 * Turns a home-page response, delivered on the main thread, into view updates: page 0 replaces the
 * list, a later page is appended, and an empty later page shows a list error. Each callback reads
 * the presenter's shared view field and skips work once it is null. Errors show both list and
 * network errors, and onFinish hides loading.
 */
package com.brivelin.sixfootPro.biz.homepage;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.beans.MainPageBean;

import java.util.List;

class HomePageObserver extends SixfootObservable<ResponseBase<List<MainPageBean>>> {

    final HomePagePresenter presenter;
    final int pageType;

    HomePageObserver(HomePagePresenter presenter, int type) {

        super();
        this.presenter = presenter;
        this.pageType = type;
    }

    @Override
    public void onSuccess(ResponseBase<List<MainPageBean>> homePage) {

        handleResult(homePage);
    }

    public void handleResult(ResponseBase<List<MainPageBean>> homePage){

        if (null == homePage || null == homePage.data) return;
        if (presenter.view == null) return;

        // pageType is the page number given to HomePagePresenter.onScrollChanged. Page 0 replaces
        // the list even when it is empty, while page 2 with no items calls showListError.
        if (pageType == 0){

            presenter.view.showHomePage(homePage.data);
        }else if (CollectionUtils.isEmpty(homePage.data)){

            presenter.view.showListError();
        }else {

            presenter.view.appendHomePage(homePage.data);
        }
    }

    @Override
    public void onError() {

        super.onError();
        if (presenter.view == null) return;
        presenter.view.showListError();
        presenter.view.showNetworkError();
    }

    @Override
    public void onFinish() {

        if (presenter.view == null) return;
        presenter.view.hideLoading();
    }
}
