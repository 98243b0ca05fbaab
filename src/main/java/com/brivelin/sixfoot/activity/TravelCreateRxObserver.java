/*
 * Plain RxJava observer for a create request. Each emitted item is cast to ResponseBase<String>,
 * its data is written to the debug log, and a success event is sent to Umeng analytics.
 * Subscription, errors and completion are ignored.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.utils.LogUtils2;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class TravelCreateRxObserver implements Observer {
    TravelCreateRxObserver(PublicTravelActivity activity) {
        this.activity = activity;
    }

    final PublicTravelActivity activity;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        // The cast is unchecked; an item that is not a ResponseBase throws ClassCastException
        // here.
        onCreateSuccess((ResponseBase<String>) o);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {

    }

    public void onCreateSuccess(ResponseBase<String> response) {
        LogUtils2.debug(response.data + " - - - - - -  -- -");
        MobclickAgent.onEvent(activity, "CreateActivity_success");//创建活动成功
    }
}
