/*
 * Loads a meishu interstitial ad for an Activity, keeps it, and shows it on request, passing its
 * events on to the BMax interstitial listener. loadAd requires an Activity context and an appId.
 * It stores the activity and listener, then calls requestAd, which builds the slot and starts an
 * InterstitialAdLoader. onAdReady stores the ad, which makes isReady true and lets show attach the
 * interaction listener and display it. clearListener destroys the loader and drops the ad and
 * activity. Win/loss and price notifications are ignored.
 */
package com.bradedex.ads.adapters

import android.app.Activity
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBaseInterstitialAdapter
import com.bradedex.sdk.adapters.BMaxInterstitialAdapterListener
import com.bradedex.utils.Logger
import com.meishu.sdk.core.ad.MsAdSlot
import com.meishu.sdk.core.ad.interstitial.InterstitialAd
import com.meishu.sdk.core.ad.interstitial.InterstitialAdEventListener
import com.meishu.sdk.core.ad.interstitial.InterstitialAdLoader
import com.meishu.sdk.core.loader.InteractionListener
import com.meishu.sdk.core.utils.AdErrorInfo
import org.json.JSONObject

class MEISHUInterstitialAdapter : BMaxBaseInterstitialAdapter() {

    private var adLoader: InterstitialAdLoader? = null
    private val logTag: String = MEISHUInterstitialAdapter::class.java.simpleName

    private var interstitialAd: InterstitialAd? = null
    private var activity: Activity? = null

    /**
     * Writes debug logs with a tag that starts with "PosBidFlow" followed by the class name.
     */
    private fun logBidFlow(message: String?) {
        Logger.d("PosBidFlow $logTag ", message)
    }

    /**
     * Only the loader is destroyed; the ad and activity are just dropped. After this, isReady is
     * false and show reports a display failure.
     */
    override fun clearListener() {
        super.clearListener()
        adLoader?.destroy()
        interstitialAd = null
        adLoader = null
        activity = null
    }

    /**
     * True once onAdReady has stored a non-null ad, until clearListener clears it.
     */
    override fun isReady(): Boolean {
        return interstitialAd != null
    }

    /**
     * Returns the price from the ad's data and logs it as ecpm; otherwise it logs the absence and
     * returns the base class value.
     */
    override fun getPrice2(): Int {
        if (interstitialAd != null && interstitialAd?.data != null) {
            logBidFlow("$logTag ecpm = ${interstitialAd!!.data.price}")
            return interstitialAd!!.data.price
        } else {
            logBidFlow("no price here")
            return super.getPrice2()
        }
    }

    override fun show() {
        // Both the ad and the activity from loadAd are required. The interaction listener is set
        // before showAd so that exposure, click and close events are forwarded.
        if (interstitialAd != null && activity != null) {
            interstitialAd!!.setInteractionListener(object :
                InteractionListener {
                override fun onAdClicked() {
                    getListener()?.onAdClicked()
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
            })
            interstitialAd!!.showAd(activity)
        } else {
            getListener()?.onAdDisplayFailed()
        }
    }

    override fun notifyWinLoss(price: Int, reason: Int?) {
    }

    override fun notifyPrice(price: Int, secondPrice: Int) {
    }

    override fun loadAd(
        adapterConfig: AdapterAdConfiguration, listener: BMaxInterstitialAdapterListener
    ) {
        // A null context fails this check as well, because null is not an Activity.
        if (adapterConfig.mContext !is Activity) {
            listener.onLoadFailed(
                BMaxAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    "The context must be Activity, please check.",
                    BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.CUSTOM_MESSAGE
                )
            )
            return
        }

        val placementId = adapterConfig.adInfo?.appId
        if (placementId == null) {
            listener.onLoadFailed(
                BMaxAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    "Invalid adapter config, please check placementId.",
                    BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return
        }

        // The non-null assertions below rest on the two checks above. The try block mainly covers
        // failures while requestAd creates and starts the loader, which are reported as
        // INVALID_KEY_FORMAT and logged.
        try {
            activity = adapterConfig.mContext as Activity
            val tripartitePlatformPlacementId = adapterConfig.adInfo!!.appId!!
            setListener(listener)
            requestAd(tripartitePlatformPlacementId)
        } catch (e: Exception) {
            listener.onLoadFailed(
                BMaxAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    "PlacementId", BMaxAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY_FORMAT
                )
            )
            CrashManager.instance
                .reportError(logTag, "load", e, JSONObject().put("msg", "config adInfo tripartitePlatformPlacementId error").toString())
        }
    }

    /**
     * The slot carries only the appId and a click-to-close setting of false.
     */
    private fun requestAd(placementId: String) {
        val msAdSlot = MsAdSlot.Builder()
            .setPid(placementId) //广告位id
            .setIsClickToClose(false)
            .build()

        // loadAd sets activity before calling this. If it is null, no loader is created and no
        // callback is sent.
        val currentActivity = activity
        if (currentActivity != null) {
            adLoader = InterstitialAdLoader(currentActivity, msAdSlot, object : InterstitialAdEventListener() {
                // A ready callback with a null ad is reported as NoFill rather than as an error.
                override fun onAdReady(ad: InterstitialAd?) {
                    logBidFlow("meishu interstial ad on ad ready")
                    if (ad != null) {
                        interstitialAd = ad
                        getListener()?.onLoadSuccess()
                    } else {
                        getListener()?.onLoadFailed(BMaxAdRequestStatus.AdapterAdRequestStatus.NoFill())
                    }
                }

                // The error fields are logged and then interpolated as they are. A null error
                // produces "Ad load failed. null null null.".
                override fun onAdError(error: AdErrorInfo?) {
                    logBidFlow("${error?.errorType} ${error?.code} ${error?.message}")
                    getListener()?.onLoadFailed(
                        BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterError(
                            "Ad load failed. ${error?.errorType} ${error?.code} ${error?.message}."
                        )
                    )
                }
            })

            adLoader?.loadAd()
        }
    }

}
