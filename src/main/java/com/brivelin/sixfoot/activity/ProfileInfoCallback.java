/*
 * Receives the user info reply for CompleteProfileActivity and passes any reply with data to
 * refreshUserInfo. onFinish closes the loading dialog.
 */
package com.brivelin.sixfoot.activity;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class ProfileInfoCallback extends SixfootObservable<Object> {

    final CompleteProfileActivity activity;
    ProfileInfoCallback(CompleteProfileActivity activity){this.activity=activity;}
    
    @Override
    public void onSuccess(Object responseBase) {
        // The Object is cast to ResponseBase, so a reply of another type throws
        // ClassCastException.
        handleResult((ResponseBase) responseBase);
    }

    public void handleResult(ResponseBase info) {
        if(info == null ||  info.data == null) return;
        
        activity.refreshUserInfo(info);
    }

    
    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }

}
