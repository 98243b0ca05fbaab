/*
 * Handles the reply to an avatar upload for CompleteProfileActivity. A reply with data has its
 * avatar_url stored on the activity, loaded into draweeView through Glide, and written into the
 * cached user info. After that, the uploaded local file is deleted. onFinish closes the loading
 * dialog.
 */
package com.brivelin.sixfoot.activity;

import android.net.Uri;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.net.response.ResponseUploadAvatar;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;

import java.io.File;

class AvatarUploadCallback extends SixfootObservable<Object> {
    final CompleteProfileActivity activity;
    final File file;
    
    AvatarUploadCallback(CompleteProfileActivity activity, File file){this.activity=activity;
        this.file=file;}
    
    @Override
    public void onSuccess(Object responseBase) {
        // onSuccess receives Object, so the reply is cast, and a reply of another type throws
        // ClassCastException here.
        handleUploadResult((ResponseBase) responseBase);
    }

    public void handleUploadResult(ResponseBase<ResponseUploadAvatar> result) {
        // A null reply or null data leaves the activity, the cache and the local file untouched.
        if (result == null || result.data == null) return;

        activity.avatarUrl = result.data.avatar_url;
        Uri.parse(result.data.avatar_url);
        GlideUtils.loadImage(activity.avatarUrl, activity.draweeView);

        // The cached user info is read, changed and written back, so its other fields keep their
        // values.
        ResponseUserInfo userInfo = UserInfoInstance.instance.getUserInfo();
        userInfo.avatar_url = result.data.avatar_url;
        UserInfoInstance.instance.updateUserInfo(userInfo);

        if(file.exists()) file.delete();
    }
    
    
    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }
}
