/*
 * Forwards SDK interaction events for a draw ad to the AdEventListener its CsjDrawMaterial holds.
 * Plain clicks and creative clicks are both reported as onAdClick, and a show is reported as
 * onAdShow.
 */
package com.dallara.shadow.branch.source.csj;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dallara.shadow.mediation.api.AdEventListener;

/**
 *  {@link TTNativeAd.AdInteractionListener}
 */
class CsjDrawInteractionListener implements TTNativeAd.AdInteractionListener {
        private final CsjDrawMaterial material;

        CsjDrawInteractionListener(CsjDrawMaterial material) {
            this.material = material;
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ttNativeAd) {
            // The listener is looked up when the event fires rather than stored here, so it
            // reflects the material's current state. When it is null the event is dropped.
            AdEventListener listener = material.getAdEventListener();
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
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
