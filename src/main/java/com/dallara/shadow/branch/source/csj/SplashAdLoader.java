/*
 * Loads one splash ad into a container given by the caller. load sizes the ad slot from the
 * request or the screen and hands the SDK a SplashLoadListener. That listener,
 * SplashInteractionListener and SplashMaterial read and set this loader's flags through the static
 * accessors. cancelled suppresses delivery after cancel, errorReported limits onRequestFailed to
 * one call, and fallbackTriggered limits onLoadFailed to one call. Each loader keeps at most one
 * SDK download listener.
 */
package com.dallara.shadow.branch.source.csj;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dallara.shadow.mediation.api.SplashCallback;
import com.dallara.shadow.mediation.api.SplashLoader;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.MaterialWrapper;

public class SplashAdLoader implements SplashLoader {

    public ICSJManagerProvider managerProvider;

    /**
     * Set only by cancel and never reset, so a cancelled loader stays cancelled for the rest of
     * its life.
     */
    public boolean cancelled;
    public boolean fallbackTriggered = false;
    public boolean errorReported = false;

    /**
     * Set by the first attachDownloadListener call for a download material; later calls find it
     * non-null and return.
     */
    public TTAppDownloadListener downloadListener;

    public SplashAdLoader(ICSJManagerProvider provider) {
        this.managerProvider = provider;
    }

    private void attachDownloadListener(TTSplashAd ad, MaterialWrapper material) {
        // A non-download material never gets an SDK download listener and leaves this loader's
        // listener unset.
        if (!material.isDownload()) {
            return;
        }

        if (this.downloadListener != null) {
            return;
        }

        TTAppDownloadListener listener = CsjDownloadListeners.create(material);
        this.downloadListener = listener;
        ad.setDownloadListener(listener);
    }

    /**
     * Static bridge that lets SplashMaterial reach the private attachDownloadListener.
     */
    public static void attachDownloadListenerFor(SplashAdLoader loader, TTSplashAd ad, MaterialWrapper material) {
        loader.attachDownloadListener(ad, material);
    }

    public static boolean isErrorReported(SplashAdLoader loader) {
        return loader.errorReported;
    }

    /**
     * Returns the value it set so the call can be used as an expression; setFallbackTriggered
     * below does the same.
     */
    public static boolean setErrorReported(SplashAdLoader loader, boolean reported) {
        loader.errorReported = reported;
        return reported;
    }

    public static boolean isCancelled(SplashAdLoader loader) {
        return loader.cancelled;
    }

    public static boolean setFallbackTriggered(SplashAdLoader loader, boolean triggered) {
        loader.fallbackTriggered = triggered;
        return triggered;
    }

    public static boolean isFallbackTriggered(SplashAdLoader loader) {
        return loader.fallbackTriggered;
    }

    @Override
    public void load(Activity activity, AdRequest request, ViewGroup container, SplashCallback callback) {
        // The application context is used to create the SDK object, while the activity is still
        // used for the window service below.
        TTAdNative adNative = managerProvider.provide().createAdNative(activity.getApplicationContext());
        int width = request.width;
        int height = request.height;

        // without a requested size, use the screen width and a 2:3 aspect ratio
        if (width <= 0 || height <= 0) {
            // Both dimensions are replaced even when only one of them was missing or non-positive.
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            // Example: a 1080-pixel-wide screen gives a 1080 by 1620 slot; the cast to int drops
            // any fraction.
            float widthFactor = metrics.widthPixels * 1.5f;
            height = (int) widthFactor;
        }

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(request.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(width, height)
                .build();

        adNative.loadSplashAd(slot, new SplashLoadListener(this, callback, container));
    }

    @Override
    public void cancel() {
        // Only sets the flag; the SDK request keeps running and its callbacks check the flag.
        this.cancelled = true;
    }
}
