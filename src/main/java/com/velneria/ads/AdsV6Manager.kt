/*
 * Holds the ad placement config for banner, flow, interstitial, reward and splash ads, which is
 * set from outside through setAdsConfig. Each getter reads from it and falls back to a fixed value
 * when no config, placement or value is present. One shared instance is created lazily under
 * synchronization. init is independent of the config and only starts the GDT SDK with settings
 * built from its arguments.
 */
package com.velneria.ads

import android.content.Context
import com.velneria.ads.base.InitInfoFace
import com.velneria.ads.gdt.GDTInitialize
import com.brivelin.sixfoot.lib.bean.AdsV5
import kotlin.LazyThreadSafetyMode

class AdsV6Manager {

    /**
     * Null until setAdsConfig gets a value. Getters use safe calls, so a config without a banner
     * still yields source "tobid", id "" and position 0.
     */
    private var adsConfig: AdsV5? = null

    /**
     * 横幅广告 - 广告商
     */
    fun getBannerSource() = adsConfig?.banner?.source ?: "tobid"

    /**
     * 横幅广告 - 广告ID
     */
    fun getBannerId() = adsConfig?.banner?.id ?: ""

    /**
     * 横幅广告 - 展示位置
     */
    fun getBannerPosition() = adsConfig?.banner?.position ?: 0


    /**
     * 信息流广告 - 广告商
     */
    fun getFlowSource() = adsConfig?.flow?.source ?: "tobid"

    /**
     * 信息流广告 - 广告ID
     */
    fun getFlowId() = adsConfig?.flow?.id ?: ""

    /**
     * 信息流广告 - 展示位置
     */
    fun getFlowPositions() = (adsConfig?.flow?.positions ?: mutableListOf()).toList()


    /**
     * 插屏广告 - 广告商
     */
    fun getInterstitialSource() = adsConfig?.interstitial?.source ?: "tobid"

    /**
     * 插屏广告 - 广告ID
     */
    fun getInterstitialId() = adsConfig?.interstitial?.id ?: ""

    /**
     * 插屏广告 - 展示间隔
     */
    fun getInterstitialInterval() = adsConfig?.interstitial?.interval ?: 12


    /**
     * 激励广告 - 广告商
     */
    fun getRewardSource() = adsConfig?.reward?.source ?: "tobid"

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first callers share one instance built by createInstance.
         */
        private val lazyInstance: Lazy<AdsV6Manager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        private fun createInstance(): AdsV6Manager {
            return AdsV6Manager()
        }

        /**
         * Hands out the Lazy itself, so callers can check isInitialized without creating the
         * instance.
         */
        fun getLazyInstance(): Lazy<AdsV6Manager> {
            return lazyInstance
        }


        fun getInstance(): AdsV6Manager {
            return lazyInstance.value
        }
    }

    /**
     * 开屏广告 - 广告商
     */
    fun getSplashSource() = adsConfig?.splash?.source ?: "tobid"

    /**
     * 开屏广告 - 广告ID
     */
    fun getSplashId() = adsConfig?.splash?.id ?: ""

    /**
     * 开屏广告 - 展示间隔
     */
    fun getSplashInterval() = adsConfig?.splash?.interval ?: 12

    /**
     * Becomes false again when setAdsConfig receives null.
     */
    fun isLoaded() = adsConfig != null

    /**
     * Reads and writes no stored state, so it can run before or after setAdsConfig.
     */
    fun init(context: Context, adsChannel: String, appId: String, isPersonalAd: Boolean) {
        // 统一通过 GDT SDK 初始化
        val initialize = GDTInitialize()
        // Every call goes through GDT with test mode off; the app name comes from the application
        // label.
        initialize.initialize(context, object : InitInfoFace {
            override val isDebug: Boolean = false
            override val appId: String = appId
            override val appName: String = context.applicationInfo.loadLabel(
                context.packageManager).toString()

            override val isPersonalizedDisabled: Boolean = !isPersonalAd
            override val isLocationDisabled: Boolean = false
        })
    }

    fun setAdsConfig(adsConfig: AdsV5?) {
        this.adsConfig = adsConfig
    }
}
