/*
 * After a discussion is posted, clears the discussion input on TravelDetailNewActivity and
 * dismisses the loading dialog.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.http.response.traveldiscuss.ResponseTravelDisscuss;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class TravelDiscussRefreshObserver extends SixfootObservable {

    final TravelDetailNewActivity activity;

    TravelDiscussRefreshObserver(TravelDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        handleTravelDiscuss((ResponseTravelDisscuss) o);
    }

    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }

    public void handleTravelDiscuss(ResponseTravelDisscuss responseTraveldisscuss) {
        // The response is not read, so the input is reset even when the response is null.
        activity.resetDiscussInput();
        activity.dismissLoadingDialog();
    }
}
