/*
 * Network callback for an unfollow request from a self-base activity: a success response is cast
 * and passed to a handler that takes no action, and finishing logs and hides the activity's
 * loading dialog.
 */
package com.brivelin.sixfoot.activity.self;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseSixfootSimpleData;
import com.brivelin.sixfoot.utils.LogUtils2;

class UnfollowObserver extends SixfootObservable {
    private final SelfBaseActivity activity;

    UnfollowObserver(SelfBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        onUnfollowSuccess((ResponseSixfootSimpleData) response);
    }

    @Override
    public void onFinish() {
        LogUtils2.verbose("---unfollow - onFinish");
        activity.dismissLoadingDialog();
    }

    public void onUnfollowSuccess(ResponseSixfootSimpleData t) {
    }
}
