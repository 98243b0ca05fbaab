/*
 * Loads feed ads through the WMNativeAd SDK and wraps each returned native ad in a TobidExpressAd.
 * The listener is a field read when the SDK load callback fires, so a stop before then leaves the
 * result unreported. The ads list grows across loads until stop destroys and clears it.
 */
package com.velneria.ads.gdt.feed

import android.content.Context
import com.ads.base.utils.Trace
import com.example.gdt_lib.SystemUtils
import com.velneria.ads.base.feed.AdsFeedLoaderFace
import com.velneria.ads.base.feed.FeedAdsLoadListener
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.natives.WMNativeAd
import com.velrilio.sdk.natives.WMNativeAdRequest

class TobidAdsFeedAdsLoader : AdsFeedLoaderFace<TobidExpressAd> {

    private var listener: FeedAdsLoadListener<TobidExpressAd>? = null
    private val ads: MutableList<TobidExpressAd> = mutableListOf()


    override fun loadAds(
        context: Context,
        count: Int,
        posId: String,
        adType: Int,
        loadListener: FeedAdsLoadListener<TobidExpressAd>?,
        extras: Map<String, Any?>?
    ) {
        listener = loadListener

        val requestInfo: MutableMap<String, Any> = HashMap()
        // Requests ads as wide as the screen; height is passed as 0.
        requestInfo["ad_key_width"] = SystemUtils.getScreenWidth(context)
        requestInfo["ad_key_height"] = 0
        val adRequest = WMNativeAdRequest(posId, "", count, requestInfo)
        val wmNativeAd = WMNativeAd(context, adRequest)

        wmNativeAd.loadAd(object: WMNativeAd.NativeAdLoadListener {
            override fun onError(error: WindMillError?, placementId: String) {
                Trace.debug("ads_splash_sdk", "【TobidAdsFeedAdsLoader】[onNoAD] code: ${error?.errorCode} & msg: ${error?.message}")
                // A null error becomes code -1 with a null message.
                listener?.onAdError(error?.errorCode?:-1, error?.message, null)
            }

            override fun onFeedAdLoad(placementId: String) {
                // The loaded ads are read from the request object after the callback, not passed
                // in.
                val nativeADDataList = wmNativeAd.nativeADDataList
                Trace.debug("ads_splash_sdk", "【TobidAdsFeedAdsLoader】[onADLoaded] count: ${nativeADDataList?.size}")

                // Tags restart at 0 for every batch while ads keeps earlier batches; an ad without
                // an express view gets no tag.
                var index = 0
                val loaded = mutableListOf<TobidExpressAd>()
                nativeADDataList?.forEach {
                    val ad = TobidExpressAd()
                    it.expressAdView?.tag = index
                    ad.ad = it
                    ads.add(ad)
                    loaded.add(ad)
                    index ++
                }

                listener?.onAdLoaded(loaded)
            }
        })
    }

    /**
     * Destroys the loaded ads. The WMNativeAd instance is a local in loadAds and is not held here.
     */
    override fun stop() {
        Trace.debug("ads_splash_sdk", "【TobidAdsFeedAdsLoader】[onDestroy]")
        ads.forEach { it.ad?.destroy() }
        ads.clear()
        listener = null
    }
}
