/*
 * Wraps an InterstitialAdPresenter for a full-screen ad whose size is fixed at construction. If
 * the SDK reports initialized, the init block initializes the presenter with the id, context and
 * InterstitialCallbacks. loadAd loads at the stored size, retrying setup first when the presenter
 * has no ad unit. Readiness, display, eCPM and teardown are all delegated to the presenter, and
 * its events, including dismissal, return through InterstitialCallbacks to the listener set by
 * setAdListener.
 */
package com.bradedex.ads

import android.content.Context
import com.bradedex.ads.listeners.BMaxInterstitialAdListener
import com.bradedex.base.AdType
import com.bradedex.base.InterstitialAdPresenter
import com.bradedex.base.SdkInitManager
import com.bradedex.utils.Logger
import java.util.HashMap

class BMaxInterstitialAd(mContext: Context, adUnitId : String, mAdSize: AdSize) {
    private var callbacks: InterstitialCallbacks = InterstitialCallbacks(this)

    private var adUnitId : String = adUnitId
    private val adSize: AdSize = mAdSize
    private var context: Context = mContext

    private var adManager = InterstitialAdPresenter()
    private var interstitialListener: BMaxInterstitialAdListener? = null

    init {
        if (!SdkInitManager.isInitialized) {
            Logger.log("[BMaxSDK]", "Please initialize the SDK before creating " + AdType.InterstitialAdType.adType + " ad !")
        } else {
            Logger.log("[BMaxSDK]", "creating " + AdType.InterstitialAdType.adType + " ad with id " + adUnitId)
            requestLoad()
        }
    }

    /**
     * Logs and returns false for an empty id. Otherwise it hands the presenter the id, context and
     * callbacks and returns true.
     */
    private fun requestLoad(): Boolean {
        if (adUnitId.isEmpty()) {
            Logger.log("[BMaxSDK]", AdType.InterstitialAdType.adType + " placement id is invalid ,please correct it.")
            return false
        }
        if (null == context) {
            Logger.log("[BMaxSDK]", AdType.InterstitialAdType.adType + " context is null ,please correct it.")
            return false
        }
        adManager.initialize(adUnitId, context, callbacks)
        return true
    }

    fun loadAd(){
        // An existing ad unit skips setup. Otherwise requestLoad runs again, and if it fails, only
        // a log line is written.
        if (null != adManager.adUnit || requestLoad()) {
            adManager.load(adSize)
        } else {
            Logger.log("[BMaxSDK]", "Please check the configuration when creating BMaxInterstitial ad.")
        }
    }

    fun setAdListener(adListener: BMaxInterstitialAdListener) {
        this.interstitialListener = adListener
    }

    /**
     * Display is left to the presenter, and this class keeps no shown or ready state of its own.
     */
    fun showAd() {
        adManager.showAd()
    }

    /**
     * Asks the presenter's isAdAvailable on every call rather than caching the answer.
     */
    fun isReady(): Boolean {
        return adManager.isAdAvailable()
    }

    fun getEcpm(): Int {
        return adManager.ecpm
    }

    fun destroyAd() {
        adManager.destroy()
    }

    /**
     * Each handler forwards to the interstitialListener of the ad passed in the call, not to
     * interstitialAdRef, and drops the event when no listener is set. onAdDismissed is the one
     * event this type has that the banner and feed ads do not.
     */
    class InterstitialCallbacks(var interstitialAdRef : BMaxInterstitialAd) : BMaxInterstitialAdListener() {
        override fun onAdClicked(ad: BMaxInterstitialAd, params: HashMap<String, Any>) {
            ad.interstitialListener?.onAdClicked(ad, params)
        }

        override fun onAdDismissed(ad: BMaxInterstitialAd) {
            ad.interstitialListener?.onAdDismissed(ad)
        }

        override fun onAdDisplayFailed(ad: BMaxInterstitialAd) {
            ad.interstitialListener?.onAdDisplayFailed(ad)
        }

        override fun onAdDisplayed(ad: BMaxInterstitialAd) {
            ad.interstitialListener?.onAdDisplayed(ad)
        }

        override fun onAdImpression(ad: BMaxInterstitialAd) {
            ad.interstitialListener?.onAdImpression(ad)
        }

        override fun onAdLoadFailed(ad: BMaxInterstitialAd, status: BMaxAdRequestStatus) {
            ad.interstitialListener?.onAdLoadFailed(ad, status)
        }

        override fun onAdLoadSucceeded(ad: BMaxInterstitialAd) {
            ad.interstitialListener?.onAdLoadSucceeded(ad)
        }
    }
}
