/*
 * Network callback for a follow request made from FollowActivity: success only writes a verbose
 * log, and finishing hides the activity's loading dialog.
 */
package com.brivelin.sixfoot.activity.self;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseSixfootSimpleData;
import com.brivelin.sixfoot.utils.LogUtils2;

class FollowActivityFollowObserver extends SixfootObservable {
    private final FollowActivity activity;

    FollowActivityFollowObserver(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        // The response must be a ResponseSixfootSimpleData; any other type makes this cast throw
        // ClassCastException.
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
