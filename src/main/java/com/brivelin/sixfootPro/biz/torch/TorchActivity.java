/*
 * Flashlight screen. A bulb button toggles the light by animating its TransitionDrawable and
 * forwarding on or off to a PreviewSurface, which reports sensor and flash-support events back
 * through its callback. The lightOn flag mirrors what was last sent to the surface, and the
 * surface's camera is released when the activity is destroyed.
 */
package com.brivelin.sixfootPro.biz.torch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;

public class TorchActivity extends BaseToolbarActivity implements PreviewSurface.Callback {


    private PreviewSurface previewSurface;

    /**
     * Guards against sending the same on or off request to the surface twice.
     */
    boolean lightOn = false;
    /**
     * Set on the first sensor trigger and never reset, so the automatic turn-on happens at most
     * once per activity instance.
     */
    boolean autoLightTriggered = false;
    ImageButton bulbButton;
    TransitionDrawable bulbDrawable;

    public static void start(Context context){
        context.startActivity(new Intent(context, TorchActivity.class));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBack();
        setTitle(getString(R.string.torch));
        previewSurface = findViewById(R.id.surface);
        previewSurface.setCallback(this);

        bulbButton = findViewById(R.id.button_bulb);
        Drawable bDrawable = bulbButton.getDrawable();
        // The button's drawable must be a TransitionDrawable, otherwise this cast throws
        // ClassCastException.
        bulbDrawable = (TransitionDrawable) bDrawable;
    }

    /**
     * Takes a View so it can serve as a click handler; which way it flips depends only on lightOn.
     */
    public void toggleLight(View v){

        if (lightOn)
            turnLightOff();
        else
            turnLightOn();
    }

    private void turnLightOn() {
        // The 200 ms forward transition starts even if the light is already on; only the surface
        // call is guarded.
        bulbDrawable.startTransition(200);
        if (!lightOn) {
            lightOn = true;
            previewSurface.turnOn();

        }
    }

    private void turnLightOff() {
        // The reverse transition takes 300 ms, slightly slower than turning on.
        bulbDrawable.reverseTransition(300);
        if (lightOn) {
            lightOn = false;
            previewSurface.turnOff();

        }

    }
    
    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.pro_activity_torch;
    }

    @Override protected void onPause() {
        super.onPause();

    }

    @Override protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the camera held by the preview surface.
        previewSurface.releaseCamera();
    }

    @Override protected void onStop() {
        super.onStop();

    }

    /**
     * Goes through turnLightOn, which skips the surface call if the light is already lit.
     */
    @Override public void onSensorTriggered() {

        if (!autoLightTriggered){
            autoLightTriggered = true;
            turnLightOn();
        }
    }


    /**
     * Only informs the user; lightOn and the bulb drawable are left unchanged.
     */
    @Override public void onFlashUnsupported() {
        ToastGlobal.showToast("您的手机不支持");
    }

}
