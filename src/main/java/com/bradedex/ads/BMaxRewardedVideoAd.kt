/*
 * Wraps a RewardedVideoController for one rewarded ad unit. The unit is created in the constructor
 * when the SDK is already initialized; otherwise load creates it on demand before loading. The
 * other public methods delegate straight to the controller. Events come back through a
 * RewardCallbacks instance handed to the controller at creation, which passes each one to whatever
 * listener is set at that moment.
 */
package com.bradedex.ads

import android.content.Context
import com.bradedex.ads.listeners.BMaxRewardedVideoAdListener
import com.bradedex.base.AdType
import com.bradedex.base.RewardedVideoController
import com.bradedex.base.SdkInitManager
import com.bradedex.utils.Logger
import java.util.HashMap

class BMaxRewardedVideoAd(private val context: Context, private val adUnitId: String) {
    private val nativeAd = RewardedVideoController()
    /**
     * Created before any listener exists. Because it reads adListener on every event, a listener
     * set later still receives the events that follow.
     */
    private val callbacks = RewardCallbacks(this)
    /**
     * Stays null until setAdListener is called, and while null every event is dropped without
     * notice.
     */
    private var adListener: BMaxRewardedVideoAdListener? = null

    /**
     * Before SDK initialization this only logs a warning and creates no unit, so creation is left
     * to a later load call.
     */
    init {
        if (!SdkInitManager.isInitialized) {
            Logger.log("[BMaxSDK]", "Please initialize the SDK before creating ${AdType.RewardedAdType.adType} ad !")
        } else {
            Logger.log("[BMaxSDK]", "creating ${AdType.RewardedAdType.adType} ad with id $adUnitId")
            requestAd()
        }
    }

    /**
     * Logs and returns false for an empty placement id. Returns true only after the controller's
     * initialize has been called with the id, context and callbacks.
     */
    private fun requestAd(): Boolean {
        if (adUnitId.isNullOrEmpty()) {
            Logger.log("[BMaxSDK]","${AdType.RewardedAdType.adType} placement id is invalid ,please correct it.")
            return false
        }

        if (context == null) {
            Logger.log("[BMaxSDK]", "${AdType.RewardedAdType.adType} context is null ,please correct it.")
            return false
        }

        nativeAd.initialize(adUnitId, context, callbacks)
        return true
    }

    /**
     * A null adUnit triggers a creation attempt here, for example when the constructor ran before
     * the SDK was initialized. SDK state is not checked again, and nothing loads if requestAd
     * returns false.
     */
    open fun load() {
        var created = true

        if (nativeAd.adUnit == null) {
            created = requestAd()
        }

        if (created) {
            nativeAd.load()
        } else {
            Logger.log("[BMaxSDK]","Please check the configuration when creating BMaxRewardedVideo ad.")
        }
    }

    open fun setAdListener(adListener: BMaxRewardedVideoAdListener) {
        this.adListener = adListener
    }

    open fun destroy() {
        nativeAd.destroy()
    }

    open fun show() {
        nativeAd.warnIfBusy()
    }

    open fun isReady(): Boolean {
        return nativeAd.isAdReady
    }

    fun getAdStatus(): Int {
      return nativeAd.ecpm
    }

    open fun pause() {
        nativeAd.onAdClosed2()
    }

    /**
     * Each override forwards to the listener of the ad passed in the call, not of rewardedAd, and
     * does nothing when that listener is null.
     */
    class RewardCallbacks(var rewardedAd: BMaxRewardedVideoAd) : BMaxRewardedVideoAdListener() {

        override fun onAdLoadFailed(ad: BMaxRewardedVideoAd, status: BMaxAdRequestStatus) {
            ad.adListener?.onAdLoadFailed(ad, status)
        }

        override fun onAdClicked(ad: BMaxRewardedVideoAd, params: HashMap<String, Any>) {
            ad.adListener?.onAdClicked(ad, params)
        }

        override fun onAdLoadSucceeded(ad: BMaxRewardedVideoAd) {
            ad.adListener?.onAdLoadSucceeded(ad)
        }

        override fun onAdImpression(ad: BMaxRewardedVideoAd) {
            ad.adListener?.onAdImpression(ad)
        }

        override fun onAdDismissed(ad: BMaxRewardedVideoAd) {
            ad.adListener?.onAdDismissed(ad)
        }

        override fun onAdDisplayFailed(ad: BMaxRewardedVideoAd) {
            ad.adListener?.onAdDisplayFailed(ad)
        }

        override fun onAdDisplayed(ad: BMaxRewardedVideoAd) {
            ad.adListener?.onAdDisplayed(ad)
        }

        override fun onRewardsUnlocked(ad: BMaxRewardedVideoAd, rewards: Map<Any, Any?>?) {
            ad.adListener?.onRewardsUnlocked(ad, rewards)
        }

        override fun onVideoPlayComplete(ad: BMaxRewardedVideoAd) {
            ad.adListener?.onVideoPlayComplete(ad)
        }
    }
}
