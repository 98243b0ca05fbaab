/*
 * When the photo upload succeeds, posts EventTravelDetailRefreshAlbum(0) on the default EventBus
 * so subscribers can reload the album, then finishes the activity. onFinish logs a marker and
 * calls finish as well, so on the success path finish can run twice.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.beans.events.EventTravelDetailRefreshAlbum;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.utils.LogUtils2;

import de.greenrobot.event.EventBus;

class SendPicObserver extends SixfootObservable<ResponseBase<String>> {
    private final SendPicForTravelDetailActivity activity;
    SendPicObserver(SendPicForTravelDetailActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(ResponseBase<String> rb)
    {
        handleResult(rb);
    }

    public void handleResult(ResponseBase<String> responseBase)
    {
        // 发送一个EventBus告知主界面刷新
        EventBus.getDefault().post(new EventTravelDetailRefreshAlbum(0));
        activity.finish();
    }

    @Override
    public void onFinish()
    {
        LogUtils2.debug("----------response---------");
        activity.finish();
    }
}
