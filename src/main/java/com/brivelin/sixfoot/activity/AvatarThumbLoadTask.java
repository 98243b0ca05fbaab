/*
 * Decodes the image file at filePath with ImageUtils.decodeSampledBitmap, bounded by 1024 by 1024,
 * then hands the bitmap to saveAndUploadAvatar to be stored at savePath with size 320. The second
 * Activity goes only to ActivityAsyncTask, and onResult does nothing.
 */
package com.brivelin.sixfoot.activity;

import android.app.Activity;
import android.graphics.Bitmap;

import com.brivelin.sixfoot.async.ActivityAsyncTask;
import com.brivelin.sixfoot.utils.ImageUtils;

import java.io.File;

class AvatarThumbLoadTask extends ActivityAsyncTask<Void, Void, Void> {
    final CompleteProfileActivity activity;
    final String filePath;
    final String savePath;
    
    AvatarThumbLoadTask(CompleteProfileActivity activity, Activity activity1, String filePath, 
        String savePath){
        super(activity1);
        this.activity = activity;
       this.filePath = filePath;
       this.savePath = savePath;
    }

    @Override
    protected Void isActivityAlive() {
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(new File(filePath).getAbsolutePath(), 1024, 1024);
        // The size here is 320, where AvatarSaveTask passes 1024 for the same activity method.
        activity.saveAndUploadAvatar(savePath, 320, bitmap);
        return null;
    }

    @Override
    protected void onResult(Void result) {
        
    }
}
