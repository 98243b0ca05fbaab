package com.bradedex.sdk.adapters

/**
 * Builds on the interstitial listener, adding video completion and reward delivery with an
 * optional untyped info map.
 */
interface BMaxRewardedAdapterListener : BMaxInterstitialAdapterListener {

    fun onVideoPlayComplete()

    fun onUserRewarded(rewardInfo: Map<Any, Any?>?)

}
