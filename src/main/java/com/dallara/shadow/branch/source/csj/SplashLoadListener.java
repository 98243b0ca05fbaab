/*
 * Handles the SDK splash load results for one SplashAdLoader request. Errors and time-outs get the
 * same two-step handling against the loader's errorReported, cancelled and fallbackTriggered
 * flags. A loaded ad is wrapped in a SplashMaterial and given to the callback, then wired to a
 * SplashInteractionListener, and its view is added to the container.
 */
package com.dallara.shadow.branch.source.csj;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dallara.shadow.mediation.api.SplashCallback;
import com.dallara.shadow.mediation.source.MaterialWrapper;

public class SplashLoadListener implements TTAdNative.SplashAdListener {

    public final SplashAdLoader owner;
    public final SplashCallback callback;
    public final ViewGroup container;

    public SplashLoadListener(SplashAdLoader owner, SplashCallback callback, ViewGroup container) {
        this.owner = owner;
        this.callback = callback;
        this.container = container;
    }

    @Override
    public void onError(int code, String message) {
        // the error is reported once; the fallback runs once unless the load was cancelled
        if (!SplashAdLoader.isErrorReported(owner)) {
            SplashAdLoader.setErrorReported(owner, true);
            SplashCallback callback = this.callback;
            if (callback != null) {
                callback.onRequestFailed(code, message);
            }
        }

        // Example: two errors without cancel give one onRequestFailed and one onLoadFailed; after
        // cancel, onRequestFailed still fires once but onLoadFailed never does.
        if (!SplashAdLoader.isCancelled(owner)) {
            if (SplashAdLoader.isFallbackTriggered(owner)) {
                return;
            }

            SplashAdLoader.setFallbackTriggered(owner, true);
            SplashCallback callback = this.callback;
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        SplashCallback callback = this.callback;
        if (callback != null) {
            // onRequestSuccess is sent even when the load was cancelled; only the steps after the
            // check are skipped.
            callback.onRequestSuccess();
        }

        if (SplashAdLoader.isCancelled(owner)) {
            return;
        }

        if (this.callback != null) {
            // With a null callback no material is built, but the interaction listener and view
            // below still are.
            MaterialWrapper wrapper = new SplashMaterial(this, CsjAdParams.from(ad), ad);
            this.callback.onAdLoaded(this.container, wrapper);
        }

        ad.setSplashInteractionListener(new SplashInteractionListener(this));
        // The view is added after onAdLoaded, so the callback receives the container before it
        // holds the splash view.
        this.container.addView(ad.getSplashView());
    }

    @Override
    public void onTimeout() {
        if (!SplashAdLoader.isErrorReported(owner)) {
            SplashAdLoader.setErrorReported(owner, true);
            SplashCallback callback = this.callback;
            if (callback != null) {
                // A time-out carries no SDK code, so the fixed code -3 is reported through the
                // same onRequestFailed path as errors.
                callback.onRequestFailed(-3, "timeout");
            }
        }

        // Uses the same flags as onError, so an error followed by a time-out still yields one
        // onRequestFailed and one onLoadFailed.
        if (!SplashAdLoader.isCancelled(owner)) {
            if (SplashAdLoader.isFallbackTriggered(owner)) {
                return;
            }

            SplashAdLoader.setFallbackTriggered(owner, true);
            SplashCallback callback = this.callback;
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }
}
