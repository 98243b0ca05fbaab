/*
 * Rewarded-video callbacks that add display, failure, dismissal, playback completion and reward
 * unlocking to the shared events. Every default does nothing.
 */
package com.bradedex.ads.listeners

import com.bradedex.ads.BMaxRewardedVideoAd

open class BMaxRewardedVideoAdListener : AdListener<BMaxRewardedVideoAd>() {
    open fun onAdDisplayed(ad: BMaxRewardedVideoAd) {}
    open fun onAdDisplayFailed(ad: BMaxRewardedVideoAd) {}
    open fun onAdDismissed(ad: BMaxRewardedVideoAd) {}

    open fun onVideoPlayComplete(ad: BMaxRewardedVideoAd) {
    }

    /**
     * The rewards map may be null and has untyped keys and values, so overrides must check before
     * casting.
     */
    open fun onRewardsUnlocked(ad: BMaxRewardedVideoAd, rewards: Map<Any, Any?>?) {}
}
