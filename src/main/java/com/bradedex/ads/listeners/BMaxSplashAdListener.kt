/*
 * Splash-ad callbacks that add display, display failure and dismissal to the shared load,
 * impression and click events. All defaults are empty.
 */
package com.bradedex.ads.listeners

import com.bradedex.ads.BMaxSplashAd

open class BMaxSplashAdListener : AdListener<BMaxSplashAd>() {
    open fun onAdDisplayed(ad: BMaxSplashAd) {}
    open fun onAdDisplayFailed(ad: BMaxSplashAd) {}
    open fun onAdDismissed(ad: BMaxSplashAd) {}
}
