/*
 * Turns a community-info response, delivered on the main thread, into view updates: page 0
 * replaces the list, a later page is appended, and an empty later page shows a list error. Each
 * callback reads the presenter's shared view field and does nothing once it is null. Failures show
 * both list and network errors, and onFinish hides the loading indicator.
 */
package com.brivelin.sixfootPro.biz.homepage;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.beans.MainPageBean;

import java.util.List;

class CommunityInfoObserver extends SixfootObservable<ResponseBase<List<MainPageBean>>> {

    final HomePagePresenter presenter;
    final int pageType;

    CommunityInfoObserver(HomePagePresenter presenter, int type) {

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

        // pageType holds the page number from HomePagePresenter.onItemClicked. An empty page 0
        // still goes to showHomePage, but an empty page 2 goes to showListError.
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
