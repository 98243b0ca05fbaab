/*
 * Network callback that hands a loaded self-info response to the self-base activity for display.
 * It hides the loading dialog on success and again when the request finishes.
 */
package com.brivelin.sixfoot.activity.self;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseSelfInfo;

class SelfInfoObserver extends SixfootObservable {
    private final SelfBaseActivity activity;

    SelfInfoObserver(SelfBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        handleInfo((ResponseSelfInfo) response);
    }

    public void handleInfo(ResponseSelfInfo response) {
        // A null response or null data skips the activity call, leaving onFinish to close the
        // dialog.
        if (response != null && response.data != null) {
            activity.dismissLoadingDialog();
            activity.handleSelfInfo(response);
        } else {
            return;
        }
    }

    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }
}
