/*
 * Starts the system camera so that it writes a full-size photo to a JPEG named by timestamp under
 * sdcard/camera. capturePhoto stores that file's path in MemoryCache under "shop_camera_url" and
 * launches the capture with request code 786. MemberFragment.onActivityResult reads the same key
 * when it gets code 786 and crops the photo.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.util.Log;
import com.util.MemoryCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUploadingPresenter {

    public Uri capturePhoto(Activity activity) {
        Uri newPhoto = null;
        if (activity != null) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                File sdCard = new File("sdcard/camera");
                if (!sdCard.exists()) {
                    sdCard.mkdir();
                }
                // Names have one-second resolution, so two captures within the same second share a
                // file name and the later one overwrites the earlier.
                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date());
                String fileName = timeStamp;
                File outputImage = new File(sdCard,
                        fileName + ".jpg");

                newPhoto = Uri.fromFile(outputImage);
                if (newPhoto != null) {
                    Log.debug("CameraUploadingPresenter","uri>>"+newPhoto.getPath());
                }else {
                    Log.debug("CameraUploadingPresenter","uri\u4e3a\u7a7a");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra("orientation", 0);
            // With EXTRA_OUTPUT set, the camera writes the full image to this file instead of
            // returning only a small bitmap in the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, newPhoto);
            MemoryCache.put("shop_camera_url", newPhoto.getPath());
            activity.startActivityForResult(intent,786);
            Log.debug("CameraUploadingPresenter", "activity != null");
        }else {
            Log.debug("CameraUploadingPresenter", "activity ===================================== null");
        }
        // Returns null when activity is null, and no camera is started then.
        return newPhoto;
    }

}
