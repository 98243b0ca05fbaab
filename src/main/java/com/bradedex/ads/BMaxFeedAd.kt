/*
 * Wraps a FeedAdController for an in-feed ad whose size is fixed at construction. If the SDK
 * reports initialized, the init block gives the controller the id, context and FeedCallbacks.
 * loadAd then loads at the stored size, first retrying setup when the controller has no ad unit.
 * Controller events come back through FeedCallbacks to the listener set by setAdListener.
 */
package com.bradedex.ads

import android.content.Context
import com.bradedex.ads.listeners.BMaxFeedAdListener
import com.bradedex.base.AdType
import com.bradedex.base.FeedAdController
import com.bradedex.base.SdkInitManager
import com.bradedex.utils.Logger
import java.util.HashMap

class BMaxFeedAd(context: Context, adUnitId: String, mAdSize: AdSize) {
    /**
     * FeedCallbacks only stores the instance it is given, so passing it before the later fields
     * are assigned does not read them.
     */
    private var callbacks: FeedCallbacks = FeedCallbacks(this)
    private var adUnitId: String = adUnitId
    private val adSize: AdSize = mAdSize
    private var context: Context = context
    private var adManager = FeedAdController()
    private var feedListener: BMaxFeedAdListener? = null

    init {
        if (!SdkInitManager.isInitialized) {
            Logger.log("[BMaxSDK]", "Please initialize the SDK before creating " + AdType.InfeedAdType.adType + " ad !")
        } else {
            Logger.log("[BMaxSDK]", "creating " + AdType.InfeedAdType.adType + " ad with id " + this.adUnitId)
            requestLoad()
        }
    }

    /**
     * Logs and returns false for an empty id. Otherwise it initializes the controller with the id,
     * context and callbacks and returns true.
     */
    private fun requestLoad(): Boolean {
        if (adUnitId.isEmpty()) {
            Logger.log("[BMaxSDK]", AdType.InfeedAdType.adType + " placement id is invalid ,please correct it.")
            return false
        }
        if (null == context) {
            Logger.log("[BMaxSDK]", AdType.InfeedAdType.adType + " context is null ,please correct it.")
            return false
        }
        adManager.initialize(adUnitId, context, callbacks)
        return true
    }

    /**
     * Load the ad
     */
    fun loadAd(){
        // If setup fails here, only a log line is written and nothing is loaded.
        if (null != adManager.adUnit || requestLoad()) {
            adManager.load(adSize)
        } else {
            Logger.log("[BMaxSDK]", "Please check the configuration when creating InMeInFeed ad.")
        }
    }

    /**
     * The configuration reaches the ad unit only when one exists, but onAdCollapsed is called on
     * the controller in every case.
     */
    fun applyConfiguration(adViewConfiguration: BMaxAdViewConfiguration) {
        adManager.adUnit?.applyConfiguration(adViewConfiguration)
        adManager.onAdCollapsed()
    }

    fun setAdListener(listener: BMaxFeedAdListener) {
        this.feedListener = listener
    }

    fun getEcpm(): Int {
        return adManager.ecpm
    }

    fun destroyAd() {
        adManager.destroy()
    }

    /**
     * Each handler uses the feedListener of the ad passed in the call, so whichever listener was
     * set last gets the event. With no listener set, the event is dropped. inFeedAdAdRef is stored
     * but not read by these handlers.
     */
    class FeedCallbacks(var inFeedAdAdRef: BMaxFeedAd) : BMaxFeedAdListener() {
        override fun onAdClicked(ad: BMaxFeedAd, params: HashMap<String, Any>) {
            ad.feedListener?.onAdClicked(ad, params)
        }

        override fun onAdDisplayFailed(ad: BMaxFeedAd) {
            ad.feedListener?.onAdDisplayFailed(ad)
        }

        override fun onAdDisplayed(ad: BMaxFeedAd) {
            ad.feedListener?.onAdDisplayed(ad)
        }

        override fun onAdImpression(ad: BMaxFeedAd) {
            ad.feedListener?.onAdImpression(ad)
        }

        override fun onAdLoadFailed(ad: BMaxFeedAd, status: BMaxAdRequestStatus) {
            ad.feedListener?.onAdLoadFailed(ad, status)
        }

        override fun onAdLoadSucceeded(ad: BMaxFeedAd) {
            ad.feedListener?.onAdLoadSucceeded(ad)
        }
    }

}
