/*
 * Banner callbacks that add display success and failure to the shared load, impression and click
 * events. All defaults do nothing.
 */
package com.bradedex.ads.listeners

import com.bradedex.ads.BMaxBannerAd

open class BMaxBannerAdListener : AdListener<BMaxBannerAd>() {
    open fun onAdDisplayed(ad: BMaxBannerAd) {}
    open fun onAdDisplayFailed(ad: BMaxBannerAd) {}
}
