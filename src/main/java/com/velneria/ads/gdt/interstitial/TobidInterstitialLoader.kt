/*
 * Adapts a WMInterstitialAd to the app's BaseInterstitialLoader interface.
 * loadInteractionExpressAd resets the loaded flag, builds or reuses an ad through obtainAd and
 * starts loading. The SDK listener then sets adLoaded and forwards load, click, close and
 * load-error events to the caller's listeners. show displays the ad only after that load-success
 * callback has fired, so it must follow a successful load. The loaded flag, the current ad and its
 * unit id are shared by all calls on one instance.
 */
package com.velneria.ads.gdt.interstitial

import android.app.Activity
import com.ads.base.utils.Trace
import com.velneria.ads.base.AdsModelInterface
import com.velneria.ads.base.interstitial.BaseAdInteractionListener
import com.velneria.ads.base.interstitial.BaseInterstitialLoader
import com.velneria.ads.base.interstitial.BaseNativeExpressAdListener
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.interstitial.WMInterstitialAd
import com.velrilio.sdk.interstitial.WMInterstitialAdListener
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest
import com.velrilio.sdk.models.AdInfo
import java.util.HashMap

class TobidInterstitialLoader : BaseInterstitialLoader {
    /**
     * Kept across loads so that a later request for the same unit id can reuse it; obtainAd
     * replaces it when the unit id changes.
     */
    private var interstitialAd: WMInterstitialAd? = null
    private var lastAdUnitId: String? = null
    /**
     * Set true only in the load-success callback and cleared at the start of each load, so a show
     * call while a new load is still pending does nothing.
     */
    private var adLoaded: Boolean = false
    private var price: Double? = null
    private var interactionListener: BaseAdInteractionListener? = null

    override fun loadInteractionExpressAd(
        adUnitId: String,
        width: Float,
        height: Float,
        activity: Activity?,
        price: Double?,
        nativeExpressAdListener: BaseNativeExpressAdListener,
        adInteractionListener: BaseAdInteractionListener
    ) {
        Trace.debug(TAG, "【$TAG】loadInteractionExpressAd: adUnitId $adUnitId")
        adLoaded = false
        this.price = price
        // Kept so that skip reports to the listener from the most recent load.
        this.interactionListener = adInteractionListener
        // Width and height are truncated to whole numbers before going into the request options;
        // for example, 300.9 becomes 300.
        interstitialAd = obtainAd(
            activity,
            adUnitId,
            width.toInt(),
            height.toInt(),
            nativeExpressAdListener,
            adInteractionListener
        )
        interstitialAd?.loadAd()
    }

    override fun show(activity: Activity?, ami: AdsModelInterface?) {
        // Without a finished load, the call is ignored and no callback is sent.
        if (adLoaded) {
            interstitialAd?.show(activity, null)
        }
    }

    override fun skip() {
        interactionListener?.onAdSkipped(null, -1f, -1f)
    }

    override fun destroy() {
        interstitialAd?.destroy()
    }

    private fun obtainAd(
        activity: Activity?,
        adUnitId: String,
        width: Int,
        height: Int,
        nativeExpressAdListener: BaseNativeExpressAdListener,
        interactionListener: BaseAdInteractionListener
    ): WMInterstitialAd? {
        val ad = interstitialAd
        // A new ad is built only when the unit id changes or no ad exists yet. The listener is
        // set on every call, so a reused ad reports to the current caller's listeners.
        if (adUnitId != lastAdUnitId || ad == null) {
            val options: MutableMap<String, Any>
            options = HashMap()
            options["ad_key_width"] = width
            options["ad_key_height"] = height
            val request = WMInterstitialAdRequest(adUnitId, "", options)

            // The old instance is released before the new one is created, so only one SDK ad is
            // held at a time.
            interstitialAd?.destroy()
            interstitialAd = WMInterstitialAd(activity, request)
            lastAdUnitId = adUnitId
        }
        interstitialAd?.apply {
            setInterstitialAdListener(object : WMInterstitialAdListener {
                override fun onInterstitialAdLoadSuccess(placementId: String?) {
                    Trace.info(TAG, "【$TAG】[onInterstitialAdLoadSuccess]")
                    adLoaded = true
                    // onAdLoaded receives null, so listeners get only the notice of success and no
                    // ad object.
                    nativeExpressAdListener.onAdLoaded(null)
                }

                override fun onInterstitialAdPlayStart(adInfo: AdInfo?) {
                    Trace.info(TAG, "【$TAG】[onInterstitialAdPlayStart]")
                }

                override fun onInterstitialAdPlayEnd(adInfo: AdInfo?) {
                    Trace.info(TAG, "【$TAG】[onInterstitialAdPlayEnd]")
                }

                override fun onInterstitialAdClicked(adInfo: AdInfo?) {
                    Trace.info(TAG, "【$TAG】[onADClicked]")
                    interactionListener.onAdClicked(null, -1)
                }

                override fun onInterstitialAdClosed(adInfo: AdInfo?) {
                    Trace.info(TAG, "【$TAG】[onADClosed]")
                    interactionListener.onAdClosed()
                }

                override fun onInterstitialAdLoadError(
                    error: WindMillError?,
                    placementId: String?
                ) {
                    Trace.info(
                        TAG,
                        "【$TAG】[onError]: errorCode: ${error?.errorCode}, errorMsg: ${error?.message}"
                    )
                    // A null error is reported as code -1 with a null message.
                    nativeExpressAdListener.onError(error?.errorCode ?: -1, error?.message)
                }

                override fun onInterstitialAdPlayError(
                    error: WindMillError?,
                    placementId: String?
                ) {
                    Trace.info(TAG, "【$TAG】[onInterstitialAdPlayError]")
                }
            })
        }

        return interstitialAd
    }

    companion object {
        private const val TAG = "TobidInterstitialLoader"
    }
}
