/*
 * Feed-ad callbacks that add display success and failure to the shared events. All defaults are
 * empty.
 */
package com.bradedex.ads.listeners

import com.bradedex.ads.BMaxFeedAd

open class BMaxFeedAdListener : AdListener<BMaxFeedAd>() {
    open fun onAdDisplayed(ad: BMaxFeedAd) {
    }

    open fun onAdDisplayFailed(ad: BMaxFeedAd) {
    }
}
