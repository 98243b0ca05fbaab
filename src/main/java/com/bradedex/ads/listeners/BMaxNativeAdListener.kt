/*
 * Native-ad callbacks that add native-specific load, click, start and finish hooks, along with
 * display, failure and dismissal. Every default is empty, so overriding is optional.
 */
package com.bradedex.ads.listeners

import com.bradedex.ads.BMaxNativeAd

open class BMaxNativeAdListener : AdListener<BMaxNativeAd>() {
    open fun onNativeAdClicked(ad: BMaxNativeAd) {}
    open fun onNativeAdLoaded(ad: BMaxNativeAd) {}
    open fun onAdDisplayed(ad: BMaxNativeAd) {}
    open fun onAdDisplayFailed(ad: BMaxNativeAd) {}
    open fun onAdDismissed(ad: BMaxNativeAd) {}
    /**
     * This is the only callback without an ad argument, and its event string may be null.
     */
    open fun onNativeEvent(event: String?) {}
    open fun onNativeAdStarted(ad: BMaxNativeAd) {}
    open fun onNativeAdFinished(ad: BMaxNativeAd) {}
}
