/*
 * Interstitial callbacks that add display, display failure and dismissal to the shared load,
 * impression and click events. Every default does nothing.
 */
package com.bradedex.ads.listeners

import com.bradedex.ads.BMaxInterstitialAd

open class BMaxInterstitialAdListener : AdListener<BMaxInterstitialAd>() {
    open fun onAdDisplayed(ad: BMaxInterstitialAd) {}
    open fun onAdDisplayFailed(ad: BMaxInterstitialAd) {}
    open fun onAdDismissed(ad: BMaxInterstitialAd) {}
}
