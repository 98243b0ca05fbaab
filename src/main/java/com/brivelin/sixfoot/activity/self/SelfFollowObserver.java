/*
 * Network callback for a follow request made from a self-base activity: success only writes a
 * verbose log, and finishing hides the activity's loading dialog.
 */
package com.brivelin.sixfoot.activity.self;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseSixfootSimpleData;
import com.brivelin.sixfoot.utils.LogUtils2;

class SelfFollowObserver extends SixfootObservable {
    private final SelfBaseActivity activity;

    SelfFollowObserver(SelfBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        // The response must be a ResponseSixfootSimpleData; any other type makes this cast throw.
        onFollowSuccess((ResponseSixfootSimpleData) response);
    }

    public void onFollowSuccess(ResponseSixfootSimpleData t) {
        LogUtils2.verbose("---follow - sucess");
    }

    @Override
    public void onFinish() {
        LogUtils2.verbose("---follow - onFinish");
        activity.dismissLoadingDialog();
    }
}
