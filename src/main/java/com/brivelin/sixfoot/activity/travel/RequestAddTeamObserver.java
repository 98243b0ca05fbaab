/*
 * When the join-team request succeeds, hides the loading dialog and closes the request screen
 * without reading the response body. onFinish dismisses the dialog as well.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class RequestAddTeamObserver extends SixfootObservable<ResponseBase<String>> {
    final RequestAddTeamActivity activity;
    RequestAddTeamObserver(RequestAddTeamActivity teamActivity) {
        activity = teamActivity;
    }

    public void onSuccess(ResponseBase<String> rb) {
        handleResult(rb);
    }

    public void handleResult(ResponseBase<String> responseBase) {

        activity.dismissLoadingDialog();
        activity.finish();
    }

    @Override
    public void onFinish()
    {
        activity.dismissLoadingDialog();
    }
}
