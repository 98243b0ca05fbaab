/*
 * Receives the travel tag reply for HobbyTypeActivity and passes any reply with data to
 * fillTagList. onFinish closes the loading dialog.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.http.response.ResponseGetTravelTag;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class HobbyTagCallback extends SixfootObservable<Object> {
    final HobbyTypeActivity activity;
    
    HobbyTagCallback(HobbyTypeActivity activity){this.activity=activity;}

    @Override
    public void onSuccess(Object responseBase) {
        // The Object is cast, so a reply of another type throws ClassCastException here.
        handleTagResult((ResponseGetTravelTag) responseBase);
    }

    public void handleTagResult(ResponseGetTravelTag result) {
        if (result==null || result.data == null) return;
        activity.fillTagList(result);
    }

    
    
    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }
}
