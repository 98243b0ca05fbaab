/*
 * Hands an in-memory bitmap to CompleteProfileActivity.saveAndUploadAvatar with size 1024. The
 * second Activity goes only to ActivityAsyncTask, and onResult does nothing.
 */
package com.brivelin.sixfoot.activity;

import android.app.Activity;
import android.graphics.Bitmap;

import com.brivelin.sixfoot.async.ActivityAsyncTask;

class AvatarSaveTask extends ActivityAsyncTask<Void, Void, Void> {
    final CompleteProfileActivity activity;
    final String path;
    final Bitmap bitmap;
    
    AvatarSaveTask(CompleteProfileActivity activity, Activity activity1, String path,
        Bitmap bitmap){
        super(activity1);
        this.activity = activity;
        this.path = path;
        this.bitmap = bitmap;
     }

    @Override
    protected Void isActivityAlive() {
        // The bitmap is passed on as given, with no decoding, unlike AvatarThumbLoadTask.
        activity.saveAndUploadAvatar(path, 1024, bitmap);
        return null;
    }

    @Override
    protected void onResult(Void result) {
        
    }
}
