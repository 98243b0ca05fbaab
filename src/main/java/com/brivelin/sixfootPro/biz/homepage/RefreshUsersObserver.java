/*
 * Delivers a refreshed list of recommended users to the view at the position given at
 * construction, which HomePagePresenter.scrollTo fills from its itemType. A null response, null
 * data or a cleared view is ignored. onFinish hides the loading that scrollTo showed, and onError
 * is inherited unchanged.
 */
package com.brivelin.sixfootPro.biz.homepage;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfootPro.beans.MainPageBean;

import java.util.List;

class RefreshUsersObserver extends SixfootObservable<ResponseBase<List<MainPageBean.TargetDataBean>>> {

    final HomePagePresenter presenter;
    final int pageNum;

    RefreshUsersObserver(HomePagePresenter presenter, int pageNum) {

        super();
        this.presenter = presenter;
        this.pageNum = pageNum;
    }

    @Override
    public void onSuccess(ResponseBase<List<MainPageBean.TargetDataBean>> recommendPeople) {

        handleResult(recommendPeople);
    }

    public void handleResult(ResponseBase<List<MainPageBean.TargetDataBean>> recommendPeople){

        if (null == recommendPeople || null == recommendPeople.data) return;
        if (presenter.view == null) return;

        presenter.view.showUsers(recommendPeople.data, pageNum);
    }

    @Override
    public void onFinish() {

        if (presenter.view == null) return;
        presenter.view.hideLoading();
    }
}
