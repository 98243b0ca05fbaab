/*
 * Keeps one shared ad configuration and answers per-format ids, sources, intervals and positions
 * from it, falling back to defaults when it or any part is missing. init runs the GDT setup with
 * the given app id and debug flag. Until setAdsV5 stores a configuration, every getter returns its
 * default.
 */
package com.velneria.ads

import android.content.Context

import com.velneria.ads.base.InitInfoFace
import com.velneria.ads.gdt.GDTInitialize
import com.brivelin.sixfoot.lib.bean.AdsV5

class AdsV5Manager private constructor() {

    companion object {
        /**
         * Synchronized lazy creation yields a single instance across threads.
         */
        private val instanceLazy =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdsV5Manager() }

        val instance: AdsV5Manager by instanceLazy
    }


    private var adsV5: AdsV5? = null


    fun init(context: Context, adsChannel: String, appId: String, isDebug: Boolean) {
        // Personalization and location are reported as enabled, and the app name is read from
        // string resources on each access.
        GDTInitialize().initialize(context, object : InitInfoFace {
            override val appId: String
                get() = appId
            override val appName: String
                get() = context.getString(R.string.app_name)
            override val isDebug: Boolean
                get() = isDebug
            override val isPersonalizedDisabled: Boolean
                get() = false
            override val isLocationDisabled: Boolean
                get() = false
        })
    }

    fun setAdsV5(ads: AdsV5?) {
        adsV5 = ads
    }

    val splashId: String get() = adsV5?.splash?.id ?: ""

    val flowId: String get() = adsV5?.flow?.id ?: ""

    val interstitialId: String
        get() = adsV5?.interstitial?.id ?: ""

    val bannerId: String get() = adsV5?.banner?.id ?: ""

    val bannerPosition: Int
        get() = adsV5?.banner?.position ?: 0

    /**
     * Both intervals fall back to 12 when the configuration or that format is absent.
     */
    val interstitialInterval: Int
        get() = adsV5?.interstitial?.interval ?: 12

    val splashInterval: Int
        get() = adsV5?.splash?.interval ?: 12

    val hasAdsV5 get() = adsV5 != null


    /**
     * Sources default to TOBID, unlike the GDT default in AdsModel.
     */
    val splashSource: String
        get() = adsV5?.splash?.source ?: AdsChannel.TOBID

    val flowSource:String
        get() = adsV5?.flow?.source ?:AdsChannel.TOBID

    val interstitialSource:String
        get() = adsV5?.interstitial?.source?:AdsChannel.TOBID

    val bannerSource: String
        get() = adsV5?.banner?.source ?: AdsChannel.TOBID

    val rewardSource: String
        get() = adsV5?.reward?.source ?: AdsChannel.TOBID

    val flowPositions: List<Int>
        get() {
            // A missing configuration, flow or positions list yields an empty list; toList returns
            // a copy, so callers cannot change the stored positions.
            val ret = if (adsV5== null || adsV5!!.flow == null || adsV5!!.flow!!.positions == null) {
                mutableListOf<Int>()
            } else {
                adsV5!!.flow!!.positions
            }
            return ret!!.toList()
        }
}
