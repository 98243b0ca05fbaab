/*
 * Forwards splash clicks, skips and time-outs from the SDK to the SplashCallback held by the
 * owning SplashLoadListener. Each event is dropped if that listener's loader was cancelled, and a
 * null callback is tolerated; the show event is not forwarded.
 */
package com.dallara.shadow.branch.source.csj;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dallara.shadow.mediation.api.SplashCallback;

public class SplashInteractionListener implements TTSplashAd.AdInteractionListener {

    public final SplashLoadListener owner;

    public SplashInteractionListener(SplashLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked(View view, int type) {
        // owner.owner is the SplashAdLoader; the flag is read at event time, so a cancel made
        // after the ad was shown still silences these events.
        if (SplashAdLoader.isCancelled(owner.owner)) {
            return;
        }

        SplashCallback callback = owner.callback;
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public void onAdShow(View view, int type) {

    }

    @Override
    public void onAdSkip() {
        if (SplashAdLoader.isCancelled(owner.owner)) {
            return;
        }

        SplashCallback callback = owner.callback;
        if (callback != null) {
            callback.onAdSkip();
        }
    }

    @Override
    public void onAdTimeOver() {
        if (SplashAdLoader.isCancelled(owner.owner)) {
            return;
        }

        SplashCallback callback = owner.callback;
        if (callback != null) {
            callback.onAdTimeOver();
        }
    }
}
