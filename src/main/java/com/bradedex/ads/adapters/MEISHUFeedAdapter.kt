/*
 * Loads a single native-express ad through the meishu recycler loader, keeps it, and later binds
 * it into a host container, passing SDK events on to the BMax feed listener. loadAd checks the
 * context, size and appId, stores the listener, and hands off to requestAd. requestAd builds a
 * slot with a fetch count of 1 and starts a RecyclerMixAdLoader. Its onAdReady callback stores the
 * first item only if it is native express. loadAdView and getPrice2 depend on that stored item, so
 * they only work after a successful load and before clearListener.
 */
package com.bradedex.ads.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.sdk.adapters.AdViewConfiguration
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBaseFeedAdapter
import com.bradedex.sdk.adapters.BMaxFeedAdapterListener
import com.bradedex.utils.ViewUtil
import com.meishu.sdk.core.ad.MsAdSlot
import com.meishu.sdk.core.ad.recycler.ExpressMediaListener
import com.meishu.sdk.core.ad.recycler.RecyclerAdData
import com.meishu.sdk.core.ad.recycler.RecyclerAdEventListener
import com.meishu.sdk.core.ad.recycler.RecyclerMixAdLoader
import com.meishu.sdk.core.ad.recycler.RecylcerAdInteractionListener
import com.meishu.sdk.core.utils.AdErrorInfo
import org.json.JSONObject

class MEISHUFeedAdapter : BMaxBaseFeedAdapter() {

    /**
     * Tag used for every crash report from this adapter.
     */
    private val logTag: String
    /**
     * Kept in a field so clearListener can destroy the loader that requestAd created.
     */
    private var adLoader: RecyclerMixAdLoader? = null

    /**
     * Requested ad size in pixels; each is 0 when the configured size or that dimension is
     * missing.
     */
    private var widthPx = 0
    private var heightPx = 0
    /**
     * The single ad accepted by onAdReady; null before a successful load and after clearListener.
     */
    private var adData: RecyclerAdData? = null

    init {
        logTag = MEISHUFeedAdapter::class.java.simpleName
    }

    override fun loadAd(adapterConfig: AdapterAdConfiguration, listener: BMaxFeedAdapterListener) {
        try {

            if (adapterConfig.mContext == null) {
                listener.onLoadFailed(
                    BMaxAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                        "context", BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.CUSTOM_MESSAGE
                    )
                )
                return
            }

            // A missing width gives 0, which the check below rejects. A missing height also gives
            // 0, but it is not checked and is passed to the slot as is.
            widthPx = if (adapterConfig.mAdSize?.width == null) 0 else ViewUtil.dpToPx(
                adapterConfig.mContext,
                adapterConfig.mAdSize!!.width.toFloat()
            )
            heightPx = if (adapterConfig.mAdSize?.height == null) 0 else ViewUtil.dpToPx(
                adapterConfig.mContext,
                adapterConfig.mAdSize!!.height.toFloat()
            )
            val placementId = adapterConfig.adInfo?.appId
            // A null appId and a width of 0 or less both fail here with the same placementId
            // INVALID_KEY status.
            if (placementId == null || widthPx <= 0) {
                listener.onLoadFailed(
                    BMaxAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                        "placementId",
                        BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                    )
                )
                return
            }

            // The listener is stored before the request starts, because the loader callbacks reach
            // it only through getListener().
            setListener(listener)
            requestAd(placementId, adapterConfig.mContext, widthPx, heightPx)
        } catch (e: Exception) {
            listener.onLoadFailed(
                BMaxAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    "placementId", BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY_FORMAT
                )
            )
            CrashManager.instance
                .reportError(logTag, "load", e, JSONObject().put("msg", "config adInfo tripartitePlatformPlacementId error").toString())
        }
    }

    override fun notifyWinLoss(price: Int, reason: Int?) {
    }

    override fun notifyPrice(price: Int, secondPrice: Int) {
    }

    /**
     * The base listener is cleared first, then the loader and ad are destroyed and dropped. After
     * this, loadAdView reports a display failure and getPrice2 falls back to the base price.
     * Errors are logged under "destroy" and not rethrown.
     */
    override fun clearListener() {
        try {
            super.clearListener()
            if (adLoader != null) {
                adLoader!!.destroy()
            }
            if (adData != null) {
                adData!!.destroy()
            }
            adLoader = null
            adData = null
        } catch (e: Exception) {
            CrashManager.instance
                .reportError(logTag, "destroy", e)
        }
    }

    /**
     * Requires adData from an earlier successful load; without it, the listener is told that
     * display failed.
     */
    override fun loadAdView(adViewConfiguration: AdViewConfiguration) {

        val nativeAD = adData
        if (nativeAD == null) {
            getListener()?.onAdDisplayFailed()
            return
        }

        val adContainer: ViewGroup? = adViewConfiguration.parentView
        // With no parent view, the method returns without calling any listener method.
        if (adContainer == null) {
            return
        }

        // The container itself is the only entry in the view list passed to bindAdToView.
        val arrayList = ArrayList<View>()
        arrayList.add(adContainer)

        nativeAD.bindAdToView(
            adContainer.context,
            adContainer,
            arrayList,
            object : RecylcerAdInteractionListener {

                override fun onAdRenderFailed() {
                    getListener()?.onAdDisplayFailed()
                }

                // A single exposure event is reported as both displayed and impression, in that
                // order.
                override fun onAdExposure() {
                    getListener()?.onAdDisplayed()
                    getListener()?.onAdImpression()
                }

                override fun onAdClosed() {
                    getListener()?.onAdDismissed()
                }

                override fun onAdClicked() {
                    getListener()?.onAdClicked()
                }

            },
        )

        // A media listener is attached only when adPatternType is 2. Every callback in it is
        // empty, so video events are received and ignored.
        if (nativeAD.adPatternType == 2) {
            nativeAD.setExpressMediaListener(object : ExpressMediaListener {
                override fun onVideoStart() {

                }

                override fun onVideoPause() {
                }

                override fun onVideoResume() {
                }

                override fun onVideoError(code: Int, message: String?) {
                }

                override fun onVideoCompleted() {
                }

                override fun onVideoLoaded() {
                }
            })
        }

    }

    /**
     * Builds the slot, creates the loader with an inline event listener, stores the loader, and
     * then starts the load. Results come back only through that listener.
     */
    private fun requestAd(placementId: String, context: Context?, width: Int, height: Int) {
        val msAdSlot = MsAdSlot.Builder()
            .setPid(placementId) //广告位id
            .setWidth(width) //广告位宽度： 单位为px，代表广告位的最大宽度
            .setHeight(height) //广告位高度：单位为px,代表广告位的期望高度，具体见api文档
            .setFetchCount(1) //获取广告的数量
            .build()

        adLoader = RecyclerMixAdLoader(context, msAdSlot, object : RecyclerAdEventListener() {
            override fun onAdReady(adData: List<RecyclerAdData>?) {
                // Both a null list and an empty list are reported as NoFill.
                if (adData?.firstOrNull() == null) {
                    getListener()?.onLoadFailed(BMaxAdRequestStatus.AdapterAdRequestStatus.NoFill())
                    return
                }

                // Only a native-express first item is kept. Any other type is reported as an
                // AdapterError, and adData keeps its previous value.
                if (adData?.firstOrNull()?.isNativeExpress == true) {
                    this@MEISHUFeedAdapter.adData = adData?.firstOrNull()
                    getListener()?.onLoadSuccess()
                } else {
                    getListener()?.onLoadFailed(
                        BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterError("Ad config error, please check ad type.")
                    )
                }
            }

            // The error fields are interpolated as they are. A null error produces "Ad load
            // failed. null null null.".
            override fun onAdError(error: AdErrorInfo?) {
                getListener()?.onLoadFailed(
                    BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterError(
                        "Ad load failed. ${error?.errorType} ${error?.code} ${error?.message}."
                    )
                )
            }
        })

        adLoader?.loadAd()
    }

    /**
     * Returns the price from the loaded ad's data when it is present; otherwise it returns the
     * base class value.
     */
    override fun getPrice2(): Int {
        return if(adData?.data != null) {
            adData?.data!!.price
        } else {
            super.getPrice2()
        }
    }
}
