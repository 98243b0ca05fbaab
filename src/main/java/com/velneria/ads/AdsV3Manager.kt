/*
 * Holds ad configuration for the whole process. init picks an SDK initializer from the channel
 * name and starts it with the app id and debug flag. setAds stores an AdsV3 that the getters read.
 * Each getter falls back to a default when the configuration or its slot is missing: an empty id,
 * position 0, interval 12, source "gdt" or an empty list. hasAds tells whether real values stand
 * behind them.
 */
package com.velneria.ads

import android.content.Context
import com.velneria.ads.base.ADInitialize
import com.velneria.ads.base.InitInfoFace
import com.velneria.ads.gdt.GDTInitialize
import com.velneria.ads.gm.GMInitialize
import com.brivelin.sixfoot.lib.bean.AdsV3

class AdsV3Manager private constructor() {
    companion object {
        /**
         * A SYNCHRONIZED lazy ensures concurrent first calls to getInstance share one instance.
         */
        private val LazyInstance = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AdsV3Manager()
        }

        fun getInstance(): AdsV3Manager {
            return LazyInstance.value
        }
    }

    private var ads: AdsV3? = null

    fun init(context: Context, adsChannel: String, appId: String, debug: Boolean) {
        // Only "gdt" and "gm" pick an initializer; any other value leaves it null, and init then
        // does nothing.
        val mGMInitialize: ADInitialize? = if (adsChannel == "gdt") {
            GDTInitialize()
        } else if (adsChannel == "gm") {
            GMInitialize()
        } else {
            null
        }
        mGMInitialize?.initialize(context, object : InitInfoFace {
            override val appId: String
                get() = appId
            // The name is read from resources through the context passed to init each time the
            // property is read.
            override val appName: String
                get() = context.getString(R.string.app_name)
            override val isDebug: Boolean
                get() = debug
            // Both flags are fixed at false, so personalization and location are never reported as
            // disabled.
            override val isPersonalizedDisabled: Boolean
                get() = false
            override val isLocationDisabled: Boolean
                get() = false
        })
    }

    fun setAds(ads: AdsV3?) {
        this.ads = ads
    }

    fun getSplashId(): String {
        return ads?.splash?.id ?: ""
    }

    fun getFlowId(): String {
        return ads?.flow?.id ?: ""
    }

    fun getInterstitialId(): String {
        return ads?.interstitial?.id ?: ""
    }

    fun getBannerId(): String {
        return ads?.banner?.id ?: ""
    }

    fun getBannerPosition(): Int {
        return ads?.banner?.position ?: 0
    }

    fun getInterstitialInterval(): Int {
        // Before setAds, or when the interstitial slot is absent, this returns 12.
        return ads?.interstitial?.interval ?: 12
    }

    fun getSplashInterval(): Int {
        return ads?.splash?.interval ?: 12
    }

    fun hasAds(): Boolean {
        return ads != null
    }

    fun getSplashSource(): String {
        return ads?.splash?.source ?: "gdt"
    }

    fun getFlowSource(): String {
        return ads?.flow?.source ?: "gdt"
    }

    fun getInterstitialSource(): String {
        return ads?.interstitial?.source ?: "gdt"
    }

    fun getBannerSource(): String {
        return ads?.banner?.source ?: "gdt"
    }

    fun getRewardSource(): String {
        return ads?.reward?.source ?: "gdt"
    }

    fun getFlowPositions(): List<Int> {
        // toList returns a new list, so callers cannot change the stored positions through it.
        return (ads?.flow?.positions ?: ArrayList<Int>()).toList()
    }

}
