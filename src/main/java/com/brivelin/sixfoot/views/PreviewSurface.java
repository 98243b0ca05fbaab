package com.brivelin.sixfoot.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The torch screen's surface: once it is ready it tells the screen whether the phone has a flash,
 * and switches the flash (torch mode of the first camera) on and off.
 */
public class PreviewSurface extends SurfaceView implements SurfaceHolder.Callback {

    public interface Callback {
        void onSurfaceReady();

        void onFlashUnsupported();
    }

    private Callback callback;
    private CameraManager cameraManager;
    private String cameraId;

    public PreviewSurface(Context context) {
        this(context, null);
    }

    public PreviewSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            try {
                cameraId = cameraManager.getCameraIdList()[0];
            } catch (CameraAccessException | ArrayIndexOutOfBoundsException e) {
                cameraId = null;
            }
        }
        if (callback != null) {
            if (cameraId != null) {
                callback.onSurfaceReady();
            } else {
                callback.onFlashUnsupported();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void openFlash() {
        setTorch(true);
    }

    public void closeFlash() {
        setTorch(false);
    }

    public void release() {
        setTorch(false);
        cameraId = null;
    }

    private void setTorch(boolean on) {
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
