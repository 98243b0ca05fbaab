/*
 * Turns the camera flash on and off as a torch and animates a bulb image in step with the flash
 * state. PreviewSurface reports through its callback either that it is ready, at which point the
 * flash is switched on once, or that the device has no flash. The lightOn flag decides what
 * toggleLight does and guards against opening or closing the flash twice.
 */
package com.brivelin.sixfoot.activity;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.views.PreviewSurface;

public class TorchActivity extends BaseToolbarActivity implements PreviewSurface.Callback {
    private PreviewSurface previewSurface;
    ImageButton bulbButton;
    TransitionDrawable bulbTransition;
    boolean lightOn = false;
    boolean autoStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        previewSurface = findViewById(R.id.surface);
        previewSurface.setCallback(this);
        bulbButton = findViewById(R.id.button_bulb);
        bulbTransition = (TransitionDrawable) bulbButton.getDrawable();
    }

    public void toggleLight(View view) {
        if (lightOn) {
            //关
            turnOff();
        } else {
            //开
            turnOn();

        }
    }

    private void turnOn() {
        // The bulb animation runs even if the light is already on; only the flash call is guarded.
        bulbTransition.startTransition(200);
        if (!lightOn) {
            lightOn = true;
            previewSurface.openFlash();
        }
    }

    private void turnOff() {
        bulbTransition.reverseTransition(300);
        if (lightOn) {
            lightOn = false;
            previewSurface.closeFlash();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview surface is released only here on destroy, not on pause or stop.
        previewSurface.release();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    public void onSurfaceReady() {
        // autoStarted limits the automatic switch-on to the first ready callback for this activity
        // instance.
        if (!autoStarted) {
            autoStarted = true;
            turnOn();
        }
    }

    @Override
    public void onFlashUnsupported() {
        ToastGlobal.showToast("您的手机不支持");
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_torch;
    }
}
