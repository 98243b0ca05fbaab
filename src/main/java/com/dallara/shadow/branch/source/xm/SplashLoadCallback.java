/*
 * Receives splash load results and drives the mediation splash callback. Each outcome first
 * reports request success or failure, then checks the adapter's cancelled flag. On load it offers
 * a SplashMaterial to the callback and adds the ad view to the container only if the callback
 * accepts it. Error and timeout share the timedOut flag, so onLoadFailed is reported at most once.
 */
package com.dallara.shadow.branch.source.xm;

import android.view.ViewGroup;

import com.dallara.fs.IAdLoader;
import com.dallara.fs.SplashAd;
import com.dallara.shadow.mediation.api.SplashCallback;

/**
 * @des: 回调处理
 */
public class SplashLoadCallback implements IAdLoader.AdRequestParams {

    public final SplashAdapter loader;
    public final SplashCallback listener;
    public final ViewGroup container;

    public SplashLoadCallback(SplashAdapter loader, SplashCallback listener,
                              ViewGroup container) {
        this.loader = loader;
        this.listener = listener;
        this.container = container;
    }

    @Override
    public void onSplashAdLoad(SplashAd view) {
        // Request success is reported before the cancel check, so it reaches the callback even
        // after cancel.
        if (null != listener) {
            listener.onRequestSuccess();
        }

        if (SplashAdapter.isCancelled(loader)) {
            return;
        }
        boolean success = false;
        if (null != listener) {
            // Without a callback, success stays false and the view is never added.
            SplashMaterial splashMaterial = new SplashMaterial(this, SplashConverter.toMaterial(view), view);
            success = listener.onAdLoaded(container, splashMaterial);
        }
        // The interaction listener is attached even when the material was rejected; its events are
        // still filtered by the cancel flag.
        view.setInteractionListener(new SplashCloseListener(this));
        if (success) {
            // The view is added only when onAdLoaded returns true.
            container.addView(view.getAdView());
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (null != listener) {
            // Request failure is reported even after cancel.
            listener.onRequestFailed(errCode, errMsg);
        }

        if (SplashAdapter.isCancelled(loader)) {
            return;
        }
        // If a timeout or an earlier error already reported onLoadFailed, this error stops here.
        if (SplashAdapter.isTimedOut(loader)) {
            return;
        }
        SplashAdapter.setTimedOut(loader, true);
        if (null != listener) {
            listener.onLoadFailed();
        }
    }

    @Override
    public void onTimeout() {
        if (null != listener) {
            // Timeout is reported with code -3 and message "timeout".
            listener.onRequestFailed(-3, "timeout");
        }

        if (SplashAdapter.isCancelled(loader)) {
            return;
        }
        // The flag is shared with onError, so a timeout after an error, or the reverse, does not
        // call onLoadFailed twice.
        if (SplashAdapter.isTimedOut(loader)) {
            return;
        }
        SplashAdapter.setTimedOut(loader, true);
        if (null != listener) {
            listener.onLoadFailed();
        }
    }

}
