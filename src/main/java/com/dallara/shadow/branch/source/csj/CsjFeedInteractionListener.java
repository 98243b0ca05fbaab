/*
 * Relays SDK interaction events for a feed ad to whatever AdEventListener its CsjFeedMaterial
 * holds at that moment. Ordinary clicks and creative clicks both become onAdClick, and a show
 * becomes onAdShow. An event is dropped when the material returns no listener.
 */
package com.dallara.shadow.branch.source.csj;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dallara.shadow.mediation.api.AdEventListener;

/**
 *  {@link TTNativeAd.AdInteractionListener}
 */
class CsjFeedInteractionListener implements TTNativeAd.AdInteractionListener {
    private final CsjFeedMaterial material;

    CsjFeedInteractionListener(CsjFeedMaterial material) {
        this.material = material;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        // Creative clicks are not distinguished from plain clicks; the mediation layer sees one
        // kind of click.
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
