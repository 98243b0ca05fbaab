/*
 * Wraps a SplashAdManager for one splash ad unit of a fixed AdSize, following the same order as
 * the rewarded wrapper. The constructor creates the unit only once the SDK is initialized, and
 * load creates it on demand if it is still missing, then loads at mAdSize. SplashCallbacks is
 * handed to the manager at creation and passes each event to the listener currently set.
 */
package com.bradedex.ads

import android.content.Context
import com.bradedex.ads.listeners.BMaxSplashAdListener
import com.bradedex.base.AdType
import com.bradedex.base.SdkInitManager
import com.bradedex.base.SplashAdManager
import com.bradedex.utils.Logger
import java.util.HashMap

class BMaxSplashAd(private val context: Context, private val adUnitId: String, private val mAdSize: AdSize) {
    private val nativeAd = SplashAdManager()
    /**
     * Reads adListener at event time, so setAdListener works before or after load.
     */
    private val callbacks = SplashCallbacks(this)
    private var adListener: BMaxSplashAdListener? = null

    /**
     * Without SDK initialization no unit is created here, and load retries creation.
     */
    init {
        if (!SdkInitManager.isInitialized) {
            Logger.log("[BMaxSDK]", "Please initialize the SDK before creating ${AdType.SplashAdType.adType} ad !")
        } else {
            Logger.log("[BMaxSDK]", "creating ${AdType.SplashAdType.adType} ad with id $adUnitId .")
            requestAd()
        }
    }

    private fun requestAd(): Boolean {
        if (adUnitId.isNullOrEmpty()) {
            Logger.log("[BMaxSDK]", "${AdType.SplashAdType.adType} placement id is invalid ,please correct it.")
            return false
        }

        if (context == null) {
            Logger.log("[BMaxSDK]", "${AdType.SplashAdType.adType} context is null ,please correct it.")
            return false
        }

        nativeAd.initialize(adUnitId, context, callbacks)
        return true
    }

    /**
     * A null adUnit means creation is retried. The load request always carries the size fixed at
     * construction.
     */
    fun load() {
        val created = if (nativeAd.adUnit == null) {
            requestAd()
        } else {
            true
        }

        if (created) {
            nativeAd.load(mAdSize)
        } else {
            Logger.log("[BMaxSDK]", "Please check the configuration when creating BMaxSplash ad.")
        }
    }

    /**
     * The configuration is stored only if a unit already exists; with a null adUnit it is lost,
     * though onAdCollapsed is still called.
     */
    fun setAdViewConfiguration(adViewConfiguration: BMaxAdViewConfiguration) {
        nativeAd.adUnit?.viewConfiguration = adViewConfiguration
        nativeAd.onAdCollapsed()
    }

    fun setAdListener(listener: BMaxSplashAdListener) {
        adListener = listener
    }

    fun destroy() {
        nativeAd.destroy()
    }

    fun getAdStatus(): Int {
      return nativeAd.ecpm
    }

    /**
     * Each override relays to the listener of the ad argument and is skipped when that listener is
     * null.
     */
    class SplashCallbacks(var splashAd: BMaxSplashAd) : BMaxSplashAdListener() {

        override fun onAdLoadFailed(ad: BMaxSplashAd, status: BMaxAdRequestStatus) {
            ad.adListener?.onAdLoadFailed(ad, status)
        }

        override fun onAdClicked(ad: BMaxSplashAd, params: HashMap<String, Any>) {
            ad.adListener?.onAdClicked(ad, params)
        }

        override fun onAdLoadSucceeded(ad: BMaxSplashAd) {
            ad.adListener?.onAdLoadSucceeded(ad)
        }

        override fun onAdImpression(ad: BMaxSplashAd) {
            ad.adListener?.onAdImpression(ad)
        }

        override fun onAdDismissed(ad: BMaxSplashAd) {
            ad.adListener?.onAdDismissed(ad)
        }

        override fun onAdDisplayFailed(ad: BMaxSplashAd) {
            ad.adListener?.onAdDisplayFailed(ad)
        }

        override fun onAdDisplayed(ad: BMaxSplashAd) {
            ad.adListener?.onAdDisplayed(ad)
        }
    }
}
