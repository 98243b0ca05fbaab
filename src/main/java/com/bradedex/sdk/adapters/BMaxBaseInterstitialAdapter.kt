/*
 * Interstitial adapter base that stores one listener; subclasses report readiness through isReady
 * and display the ad through show.
 */
package com.bradedex.sdk.adapters

abstract class BMaxBaseInterstitialAdapter : BMaxBaseAdAdapter<BMaxInterstitialAdapterListener> {
    private var interstitialListener: BMaxInterstitialAdapterListener? = null

    abstract fun isReady(): Boolean

    abstract fun show()

    override fun setListener(listener: BMaxInterstitialAdapterListener?) {
        interstitialListener = listener
    }

    override fun getListener(): BMaxInterstitialAdapterListener? {
        return interstitialListener
    }
}
