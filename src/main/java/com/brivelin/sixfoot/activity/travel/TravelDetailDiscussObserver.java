/*
 * Receives a discussion response and has TravelDetailNewActivity show it, dismissing the loading
 * dialog on finish and after a successful display.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.beans.travel.ResponseDiscuss;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class TravelDetailDiscussObserver extends SixfootObservable {

    final TravelDetailNewActivity activity;

    TravelDetailDiscussObserver(TravelDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        handleDiscuss((ResponseDiscuss) o);
    }

    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }

    public void handleDiscuss(ResponseDiscuss responseDiscuss) {
        // A null response or null data skips the display, and onFinish still closes the dialog.
        if (responseDiscuss == null || responseDiscuss.data == null) {
            return;
        }
        activity.showDiscuss(responseDiscuss);
        activity.dismissLoadingDialog();
    }
}
