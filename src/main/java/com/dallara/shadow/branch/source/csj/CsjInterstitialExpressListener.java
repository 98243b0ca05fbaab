/*
 * Handles SDK events for an express interstitial: a successful render triggers the actual display,
 * and show, click and dismiss are relayed. Show and click reach both the owning material's
 * AdEventListener and the IInterstitialListener given to show, while dismiss reaches only the
 * latter. It reads the owner's package-private expressAd and activityRef, so the owner must set
 * activityRef in show before rendering starts.
 */
package com.dallara.shadow.branch.source.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.IInterstitialListener;

/**
 * {@link TTNativeExpressAd.AdInteractionListener}
 */
class CsjInterstitialExpressListener implements TTNativeExpressAd.AdInteractionListener {
        private final CsjInterstitialExpressMaterial owner;
        private final IInterstitialListener listener;

        CsjInterstitialExpressListener(CsjInterstitialExpressMaterial owner, IInterstitialListener listener) {
            this.owner = owner;
            this.listener = listener;
        }

        @Override
        public void onAdClicked(View view, int i) {
            AdEventListener eventListener = owner.getAdEventListener();
            if (eventListener != null) {
                eventListener.onAdClick();
            }

            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow(View view, int i) {
            AdEventListener eventListener = owner.getAdEventListener();
            if (eventListener != null) {
                eventListener.onAdShow();
            }

            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // The activity is held weakly. If it has been collected, or SdkCore reports it is no
            // longer alive, the rendered ad is not shown and no show event follows.
            Activity activity = owner.activityRef.get();
            if (activity != null && SdkCore.getInstance().isActivityAlive(activity)) {
                owner.expressAd.showInteractionExpressAd(activity);
            }
        }

        @Override
        public void onAdDismiss() {
            if (listener != null) {
                listener.onAdClose();
            }
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {

        }
    }
