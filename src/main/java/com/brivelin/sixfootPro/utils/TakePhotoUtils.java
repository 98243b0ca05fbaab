/*
 * Gets camera and microphone permission through Dexter, then launches a camera app that writes its
 * image to a Uri chosen by the caller. The caller's onActivityResult must match the returned
 * request against REQUEST_TAKE_PHOTO. Each galleryAddPic overload sends a media-scanner broadcast
 * for an image file, so the file gets indexed. One overload takes a file path and the other takes
 * a Uri. Exceptions from building or sending the broadcast are printed and swallowed.
 */
package com.brivelin.sixfootPro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;

import java.io.File;
import java.util.List;

public class TakePhotoUtils {
    /**
     * Request code passed to startActivityForResult, so the activity can tell this capture result
     * apart from its other results.
     */
    public static final int REQUEST_TAKE_PHOTO = 81;

    /**
     * Asks for both camera and audio permission first and starts the camera app only when camera
     * permission is granted; otherwise it shows a toast. The capture app writes the full-size image to photoURI.
     */
    public static void takePhoto(final Activity activity, final Uri photoURI) {
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Only the camera grant decides the outcome. A denied RECORD_AUDIO still
                        // lets the capture go ahead.
                        if (isCameraGranted(report)) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // If no installed app resolves the intent, the method silently does
                            // nothing: no toast and no result.
                            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                                // Continue only if a camera app can handle the intent
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                            }
                        } else {
                            ToastGlobal.showToast("需要拍照权限");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets the system permission prompt continue without a custom rationale
                        // screen first.
                        token.continuePermissionRequest();
                    }
                }).check();

    }

    private static boolean isCameraGranted(MultiplePermissionsReport report) {
        // Scans only the granted responses and returns on the first one named CAMERA, so a denied
        // camera permission yields false.
        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
            if (Manifest.permission.CAMERA.equals(response.getPermissionName())) {
                return true;
            }
        }
        return false;
    }

    public static void galleryAddPic(Context context, String path) {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(path);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the given Uri as is, without checking its scheme.
     */
    public static void galleryAddPic(Context context, Uri path) {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(path);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
