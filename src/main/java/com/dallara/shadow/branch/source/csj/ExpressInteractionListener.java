/*
 * Forwards click and show events from an express ad to the event listener its owning
 * ExpressMaterial holds when the event arrives, and does nothing when none is set; render success
 * and failure are ignored.
 */
package com.dallara.shadow.branch.source.csj;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.mediation.api.AdEventListener;

public class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    public final ExpressMaterial owner;

    public ExpressInteractionListener(ExpressMaterial owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked(View view, int type) {

        // The listener is looked up on each event rather than kept here, so a listener set later
        // through registerView is the one that gets the event.
        AdEventListener eventListener = owner.getAdEventListener();
        if (eventListener != null) {
            eventListener.onAdClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        AdEventListener eventListener = owner.getAdEventListener();
        if (eventListener != null) {
            eventListener.onAdShow();
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {

    }
}
