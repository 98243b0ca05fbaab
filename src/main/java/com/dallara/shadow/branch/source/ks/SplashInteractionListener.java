/*
 * Relays splash display events from the SDK to the SplashCallback held by its SplashLoadListener,
 * reading the loader's flags through KsSplashLoader. Once the loader is cancelled, click, end and
 * skip events are dropped. A show error is still reported through onRequestFailed even then.
 */
package com.dallara.shadow.branch.source.ks;

import com.kwad.sdk.api.KsSplashScreenAd;

public class SplashInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    public final SplashLoadListener parent;

    public SplashInteractionListener(SplashLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdClicked() {
        if (KsSplashLoader.isCancelled(parent.loader)) {
            return;
        }
        if (parent.callback != null) {
            parent.callback.onAdClicked();
        }
    }

    @Override
    public void onAdShowError(int i, String s) {
        // onRequestFailed goes out whatever the flags are. onLoadFailed follows only when the
        // loader is neither cancelled nor marked shown.
        if (parent.callback != null) {
            parent.callback.onRequestFailed(i, s);
        }
        if (KsSplashLoader.isCancelled(parent.loader)) {
            return;
        }
        if (KsSplashLoader.isShown(parent.loader)) {
            return;
        }
        if (parent.callback != null) {
            parent.callback.onLoadFailed();
        }
    }

    @Override
    public void onAdShowStart() {
        // do nothing
    }

    @Override
    public void onAdShowEnd() {
        if (KsSplashLoader.isCancelled(parent.loader)) {
            return;
        }
        if (parent.callback != null) {
            parent.callback.onAdTimeOver();
        }
    }

    @Override
    public void onSkippedAd() {
        if (KsSplashLoader.isCancelled(parent.loader)) {
            return;
        }
        if (parent.callback != null) {
            parent.callback.onAdSkip();
        }
    }
}
