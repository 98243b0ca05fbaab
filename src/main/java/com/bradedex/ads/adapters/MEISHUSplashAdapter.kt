/*
 * Loads one MEISHU splash ad and shows it inside a host-provided view, relaying each SDK callback
 * to the BMax splash listener. loadAd validates that the context is an Activity and that the size
 * is positive. It converts the size with ViewUtil.dpToPx, registers the listener, and hands off to
 * loadSplashAd. The SplashAdLoader callback stores the returned ISplashAd and sets adLoaded, which
 * getPrice2 needs before it reports a bid price. renderAdView therefore depends on a prior
 * successful load: it attaches the interaction listener and then shows the ad.
 */
package com.bradedex.ads.adapters

import android.app.Activity
import android.content.Context
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.sdk.adapters.AdViewConfiguration
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBaseSplashAdapter
import com.bradedex.sdk.adapters.BMaxBaseAdapterListener
import com.bradedex.utils.Log
import com.bradedex.utils.ViewUtil
import com.meishu.sdk.core.ad.MsAdSlot
import com.meishu.sdk.core.ad.splash.ISplashAd
import com.meishu.sdk.core.ad.splash.SplashAdEventListener
import com.meishu.sdk.core.ad.splash.SplashAdLoader
import com.meishu.sdk.core.loader.InteractionListener
import com.meishu.sdk.core.utils.AdErrorInfo
import org.json.JSONObject

class MEISHUSplashAdapter : BMaxBaseSplashAdapter() {
    /**
     * Set true only when the loader delivers a non-null ad. It is reset by loadAd and
     * clearListener.
     */
    private var adLoaded = false
    private val logTag: String = MEISHUSplashAdapter::class.java.simpleName

    private var adSlot: MsAdSlot? = null
    /**
     * Holds the last loaded ad. clearListener leaves it in place, so renderAdView can still show
     * it later.
     */
    private var splashAd: ISplashAd<*>? = null

    private fun loadSplashAd(context: Context?, pid: String, width: Int, height: Int) {
        // Requests a single ad at the pixel size computed in loadAd, with the skip button shown.
        adSlot = MsAdSlot.Builder()
            .setPid(pid)
            .setFetchCount(1)
            .setWidth(width)
            .setHeight(height)
            .setIsHideSkipBtn(false)
            .build()
        // The loader is a local value. Results reach this adapter only through the listener, which
        // writes splashAd and adLoaded.
        val loader = SplashAdLoader(context, adSlot, object : SplashAdEventListener() {

            override fun onAdReady(ad: Any?) {
                // If the SDK returns a null ad, handleAdLoaded does nothing, so neither success
                // nor failure is reported for this load.
                handleAdLoaded(ad as ISplashAd<*>?)
            }

            override fun onAdError(error: AdErrorInfo?) {
                // The fields come from a nullable error, so a missing error shows as "null" in
                // both the log and the failure message.
                Log.debugChunked(logTag, "onAdFailed  error:  ${error?.errorType}  ${error?.code}  ${error?.message}.")
                splashListener?.onLoadFailed(
                    BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterError(
                        "Ad load failed. ${error?.errorType}  ${error?.code}  ${error?.message}."
                    )
                )
            }

            private fun handleAdLoaded(ad: ISplashAd<*>?) {
                Log.debugChunked(logTag, "onADLoaded ")
                if (null != ad) {
                    Log.debugChunked(logTag, "onADLoaded  ad  is not null")
                    splashAd = ad
                    adLoaded = true
                    splashListener?.onLoadSuccess()
                }
            }
        }, 5000) // 定时器的超时时长，单位ms

        // 加载广告
        loader.loadAd()
    }


    override fun getPrice2(): Int {
        // A price is returned only after a successful load that still has its data. In every other
        // case, including after clearListener, the base class value is used.
        if (adLoaded && null != splashAd && null != splashAd!!.data) {
            return splashAd!!.data.price
        }
        return super.getPrice2()
    }

    override fun notifyPrice(winVaue: Int, loseValue: Int) {

    }

    override fun notifyWinLoss(win: Int, price: Int?) {
    }

    /**
     * Clearing adLoaded makes getPrice2 fall back to the superclass until the next successful
     * load.
     */
    override fun clearListener() {
        super.clearListener()
        adLoaded = false
        adSlot = null
    }

    override fun loadAd(adCfg: AdapterAdConfiguration, splashListener: BMaxBaseAdapterListener) {
        try {
            adLoaded = false
            // Anything other than an Activity fails immediately, before the listener is registered
            // through setListener.
            if (adCfg.mContext !is Activity) {
                splashListener.onLoadFailed(
                    BMaxAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                        "The context must be Activity, please check.",
                        BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.CUSTOM_MESSAGE
                    )
                )
                return
            }
            val activity: Activity = adCfg.mContext as Activity
            val adSize = adCfg.mAdSize
            // A missing ad size becomes 0 by 0, so it fails the check below the same way an
            // explicit zero or negative size does.
            val adWidth = adSize?.width ?: 0
            val adHeight = adSize?.height ?: 0
            if (adHeight <= 0 || adWidth <= 0) {

                splashListener.onLoadFailed(
                    BMaxAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                        "Invalid adapter config, please check placementId or adSize.",
                        BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                    )
                )
                return
            }
            val adWidthPx = ViewUtil.dpToPx(activity, adWidth.toFloat())
            val adHeightPx = ViewUtil.dpToPx(activity, adHeight.toFloat())
            // If adInfo or its appId is null, this throws. The catch below then reports
            // INVALID_KEY_FORMAT for "PlacementId" and sends a crash report.
            val placementId = adCfg.adInfo?.appId!!
            adLoaded = false
            // The listener must be registered before loading, because the loader callbacks report
            // through splashListener.
            setListener(splashListener)
            loadSplashAd(adCfg.mContext, placementId, adWidthPx, adHeightPx)
        } catch (e: Exception) {
            splashListener.onLoadFailed(
                BMaxAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    "PlacementId",
                    BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY_FORMAT
                )
            )
            CrashManager.instance.reportError(logTag, "load", e,JSONObject().put("msg","config adInfo tripartitePlatformPlacementId error").toString())
        }

    }

    override fun renderAdView(adViewConfiguration: AdViewConfiguration) {
        // This also covers render calls made before any load, or after a load that returned no ad.
        if (splashAd == null) {
            splashListener?.onAdDisplayFailed()
            return
        }
        val adViewContainer = adViewConfiguration.parentView

        // With a null parent view, nothing is shown and no display callback is fired.
        adViewContainer?.run {
            splashAd?.setInteractionListener(object :InteractionListener{
                // A single exposure event reports both an impression and a display, in that order.
                override fun onAdExposure() {
                    Log.debugChunked(logTag, "onAdExposure ")
                    splashListener?.onAdImpression()
                    splashListener?.onAdDisplayed()
                }

                override fun onAdClicked() {
                    Log.debugChunked(logTag, "onAdClicked ")
                    splashListener?.onAdClicked()
                }

                override fun onAdClosed() {
                    Log.debugChunked(logTag, "onAdClosed ")
                    splashListener?.onAdDismissed()
                }

            })
            // Showing happens only after the interaction listener is attached, so exposure, click
            // and close events from the start of display are relayed.
            splashAd?.showAd(this)
        }
    }
}
