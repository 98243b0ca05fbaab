/*
 * Receives the result of a request that, on success, closes TravelDetailNewActivity; here it is
 * driven through onNext rather than onSuccess. The loading dialog is dismissed on error, on
 * completion and on a successful result.
 */
package com.brivelin.sixfoot.activity.travel;

import android.widget.Toast;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class TravelDetailResultObserver extends SixfootObservable {

    final TravelDetailNewActivity activity;

    TravelDetailResultObserver(TravelDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        handleSuccessResult((ResponseBase<String>) o);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onNext(Object o) {
        // Each emitted response goes to handleResult, which decides between finishing the screen
        // and showing the error message.
        handleResult((ResponseBase<String>) o);
    }

    public void handleResult(ResponseBase<String> response) {
        // When ret is false the dialog stays open until onError or onComplete dismisses it.
        if (response.ret) {
            activity.dismissLoadingDialog();
            activity.finish();
        } else {
            Toast.makeText(activity, response.msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing, so onSuccess has no effect.
     */
    public void handleSuccessResult(ResponseBase<String> response) {

    }

    @Override
    public void onError() {
        // The superclass handling runs before the dialog is dismissed.
        super.onError();
        activity.dismissLoadingDialog();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        activity.dismissLoadingDialog();
    }
}
