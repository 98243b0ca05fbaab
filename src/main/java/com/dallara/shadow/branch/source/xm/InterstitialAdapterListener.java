/*
 * Bridges interstitial interaction events to two receivers: the event listener held by the owning
 * adapter and the listener passed to show. Show and click events reach both, the adapter's
 * listener first. Close reaches only the show listener. Either receiver may be null and is then
 * skipped.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.InterstitialAd;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.IInterstitialListener;

/**
 * @des: 插屏广告回调桥接
 */
public class InterstitialAdapterListener implements InterstitialAd.InteractionListener {

    public final InterstitialAdapter owner;
    public final IInterstitialListener listener;

    public InterstitialAdapterListener(InterstitialAdapter owner,
                                       IInterstitialListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onAdShow() {
        // The adapter's listener is looked up again at each event rather than stored when this
        // bridge is built.
        AdEventListener materialListener = owner.getAdEventListener();
        if (null != materialListener) {
            materialListener.onAdShow();
        }
        if (null != listener) {
            listener.onAdShow();
        }
    }

    @Override
    public void onError() {
        // not implemented;
    }

    @Override
    public void onAdClicked() {
        // The SDK's onAdClicked is delivered as onAdClick to both receivers.
        AdEventListener materialListener = owner.getAdEventListener();
        if (null != materialListener) {
            materialListener.onAdClick();
        }
        if (null != listener) {
            listener.onAdClick();
        }
    }

    @Override
    public void onAdClose() {
        if (null != listener) {
            listener.onAdClose();
        }
    }

}
