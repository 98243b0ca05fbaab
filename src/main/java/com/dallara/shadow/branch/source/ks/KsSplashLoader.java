/*
 * Starts a splash ad request and keeps two flags that the splash listeners consult. cancelled is
 * set by cancel, and shown is set once the ad fragment has been created. The static accessors let
 * SplashLoadListener and SplashInteractionListener read and write these flags. Only a
 * FragmentActivity is accepted, because the listener shows the ad as a support fragment.
 */
package com.dallara.shadow.branch.source.ks;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.SplashCallback;
import com.dallara.shadow.mediation.api.SplashLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

public class KsSplashLoader implements SplashLoader {

    /**
     * 是否已经没有意义了
     */
    public boolean cancelled;
    public boolean shown = false;

    public static boolean isCancelled(KsSplashLoader loader) {
        return loader.cancelled;
    }

    /**
     * Returns the value it stores, so a caller can use the assignment inline.
     */
    public static boolean setShown(KsSplashLoader loader, boolean shown) {
        loader.shown = shown;
        return shown;
    }

    public static boolean isShown(KsSplashLoader loader) {
        return loader.shown;
    }

    @Override
    public void load(Activity activity, AdRequest slot, ViewGroup container, SplashCallback callback) {
        // 构造广告位请求对象。
        long posId = SdkCore.getInstance().parseLong(slot.posId, 0L);
        // A non-FragmentActivity is rejected with code 0 before any SDK request is made.
        final KsScene scene = new KsScene.Builder(posId).build();

        if (!(activity instanceof FragmentActivity)) {
            if (callback != null) {
                callback.onRequestFailed(0, "activity not support");
            }
            return;
        }
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new SplashLoadListener(this, callback, container, activity));
    }

    @Override
    public void cancel() {
        // Only sets the flag. The SDK request goes on, and the listeners drop later events once
        // they see it.
        cancelled = true;
    }

}
