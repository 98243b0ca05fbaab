/*
 * Relays SDK full-screen video events to two places: the material's current AdEventListener and
 * the IInterstitialListener given to show. Show and bar-click events go to both, close goes only
 * to the interstitial listener, and video completion and skip are not forwarded. Either listener
 * may be null, in which case that side is skipped.
 */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.IInterstitialListener;

/**
 * {@link TTFullScreenVideoAd.FullScreenVideoAdInteractionListener}
 */
class CsjFullScreenListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private final CsjFullScreenMaterial owner;
    private final IInterstitialListener listener;

    CsjFullScreenListener(CsjFullScreenMaterial owner, IInterstitialListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onAdShow() {
        AdEventListener eventListener = owner.getAdEventListener();
        if (eventListener != null) {
            eventListener.onAdShow();
        }

        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        // A click on the video bar is the only SDK event reported as a click.
        AdEventListener eventListener = owner.getAdEventListener();
        if(eventListener != null) {
            eventListener.onAdClick();
        }

        if(listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onAdClose() {
        if(listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onSkippedVideo() {

    }
}
