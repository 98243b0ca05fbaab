/*
 * Watches the unfollow request started by HomePagePresenter.setUnfollowState, which has already
 * marked the bean as not followed and applied the unfollow style. A successful response keeps that
 * state. On error the card goes back to the followed style and the bean's flag goes back to true,
 * unless the presenter's view is null. The constructor takes button, card and bean, in an order
 * that differs from FollowObserver.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.v7.widget.CardView;
import android.widget.Button;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseSixfootSimpleData;
import com.brivelin.sixfootPro.beans.MainPageBean;

class UnfollowObserver extends SixfootObservable<ResponseSixfootSimpleData> {


    final HomePagePresenter presenter;
    final Button button;
    final CardView view;
    final MainPageBean.TargetDataBean.ExtendBean bean;

    UnfollowObserver(HomePagePresenter presenter, Button button, CardView view,
                     MainPageBean.TargetDataBean.ExtendBean bean) {

        super();
        this.presenter = presenter;
        this.button = button;
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void onSuccess(ResponseSixfootSimpleData responseSixfootSimpleData) {

        handleResult(responseSixfootSimpleData);
    }

    public void handleResult(ResponseSixfootSimpleData responseSixfootSimpleData){

    }

    @Override
    public void onError() {

        super.onError();

        if (presenter.view == null) return;

        HomePageUserAdapter.setFollowedStyle(button, view);
        bean.setIs_following(true);
    }

    @Override
    public void onFinish() {

    }
}
