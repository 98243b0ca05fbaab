/*
 * Watches the follow request started by HomePagePresenter.setFollowState, which marks the bean as
 * followed and applies the followed style before the call. On success nothing changes, so that
 * early state stays. On error the bean and button go back to unfollowed, unless the presenter's
 * view has been cleared.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.v7.widget.CardView;
import android.widget.Button;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseSixfootSimpleData;
import com.brivelin.sixfootPro.beans.MainPageBean;

class FollowObserver extends SixfootObservable<ResponseSixfootSimpleData>{

    final HomePagePresenter presenter;
    final MainPageBean.TargetDataBean.ExtendBean bean;
    final Button button;
    final CardView view;

    FollowObserver(HomePagePresenter presenter, MainPageBean.TargetDataBean.ExtendBean bean,
                   Button button, CardView view) {

        super();
        this.presenter = presenter;
        this.bean = bean;
        this.button = button;
        this.view = view;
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

        // Undoes setFollowState in reverse order: the data flag first, then the card style.
        bean.setIs_following(false);
        HomePageUserAdapter.setUnfollowStyle(button, view);
    }

    @Override
    public void onFinish() {

    }
}
