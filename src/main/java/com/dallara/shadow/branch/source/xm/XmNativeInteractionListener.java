/*
 * Passes SDK feed interaction events to the material's AdEventListener, which is looked up again
 * on each event, so a listener set after registration still receives it. Shows map to onAdShow;
 * ordinary clicks and creative clicks both map to onAdClick, so a consumer cannot tell them apart.
 * With no listener the event is dropped.
 */
package com.dallara.shadow.branch.source.xm;

import android.view.View;

import com.dallara.fs.FeedAd;
import com.dallara.shadow.mediation.api.AdEventListener;

public class XmNativeInteractionListener implements FeedAd.InteractionListener {

    public final XmNativeMaterial material;

    public XmNativeInteractionListener(XmNativeMaterial material) {
        this.material = material;
    }

    @Override
    public void onAdShow(FeedAd adData) {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onAdClicked(View view, FeedAd adData) {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onCreativeClicked(View nativeView, FeedAd adData) {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
