package com.bradedex.sdk.adapters

/**
 * Marker listener for interstitial ads that rewarded listeners also extend.
 */
interface BMaxInterstitialAdapterListener :  BMaxBaseAdapterListener {
}
