/*
 * Applies search results from HomePagePresenter.trackEvent to the view, the same way for trip,
 * place and user searches. The first page (pageType 0) replaces the list and switches the empty
 * state on or off. Later pages append, and an empty later page shows a list error instead. Nothing
 * happens without data or once the presenter's view is null. Errors show list and network errors,
 * and onFinish hides loading.
 */
package com.brivelin.sixfootPro.biz.homepage;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.beans.MainPageBean;

import java.util.List;

class UserSearchObserver extends SixfootObservable<ResponseBase<List<MainPageBean>>> {

    final HomePagePresenter presenter;
    final int pageType;

    UserSearchObserver(HomePagePresenter presenter, int type) {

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

        if (pageType == 0){

            //refresh list

            presenter.view.showHomePage(homePage.data);
            // This runs after showHomePage, so an empty first page clears the old results and
            // still shows the empty state.
            if (CollectionUtils.isEmpty(homePage.data)){ //没有搜索结果

                presenter.view.showEmpty();
            }else {

                presenter.view.hideEmpty();
            }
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
