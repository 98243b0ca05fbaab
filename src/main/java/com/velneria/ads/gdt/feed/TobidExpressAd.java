/*
 * Holds a WMNativeAdData together with the interaction listener and dislike callback that
 * TobidExpressAdsRenderer attaches when it renders. All three fields stay null until set.
 */
package com.velneria.ads.gdt.feed;

import com.velrilio.sdk.natives.WMNativeAdData;

public class TobidExpressAd {

    private WMNativeAdData ad;
    private WMNativeAdData.DislikeInteractionCallback dislikeCallback;


    public WMNativeAdData getAd() {
        return ad;
    }

    public void setAd(WMNativeAdData ad) {
        this.ad = ad;
    }

    private WMNativeAdData.NativeAdInteractionListener listener;

    public WMNativeAdData.NativeAdInteractionListener getListener() {
        return listener;
    }

    public void setListener(WMNativeAdData.NativeAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(WMNativeAdData.DislikeInteractionCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }
}
