/*
 * Drives a GDT unified interstitial ad behind the BaseInterstitialLoader contract. A load stores
 * the caller's two listeners, clears the ready flag and asks createAd for an SDK object, which is
 * rebuilt only when the unit id changes, then starts loading. The SDK listener built in createAd
 * sets ready on receive. It sends render success and no-ad to the express listener, and exposure,
 * click, close and render failure to the interaction listener. show plays the ad only once ready
 * is set, and destroy releases the SDK object.
 */
package com.velneria.ads.gdt.interstitial

import android.app.Activity
import com.ads.base.utils.Trace
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.comm.util.AdError
import com.velneria.ads.base.AdsModelInterface
import com.velneria.ads.base.interstitial.BaseAdInteractionListener
import com.velneria.ads.base.interstitial.BaseInterstitialLoader
import com.velneria.ads.base.interstitial.BaseNativeExpressAdListener

/**
 * 插屏管理类
 */
class GdtInterstitialLoader : BaseInterstitialLoader {
    companion object {
        /**
         * Log tag shared by every Trace call in this class.
         */
        private const val TAG = "SDKInterstitialLoader"

        /**
         * Called from the SDK's negative feedback listener; it only logs.
         */
        private fun onComplain() {
            Trace.debug(
                TAG,
                "【GdtInterstitialLoader】onComplainSuccess"
            )
        }
    }

    private var interstitialAd: UnifiedInterstitialAD? = null
    /**
     * Unit id the current SDK object was built for; createAd compares against it to decide whether
     * to rebuild.
     */
    private var adUnitId: String? = null
    /**
     * False from each load until onADReceive; show does nothing while it is false.
     */
    private var ready = false
    private var price: Double? = null
    private var interactionListener: BaseAdInteractionListener? = null
    private var expressAdListener: BaseNativeExpressAdListener? = null

    override fun loadInteractionExpressAd(
        adUnitId: String,
        width: Float, height: Float,
        activity: Activity?,
        price:Double?,
        nativeExpressAdListener: BaseNativeExpressAdListener,
        adInteractionListener: BaseAdInteractionListener
    ) {
        Trace.debug(
            TAG, "【GdtInterstitialLoader】loadInteractionExpressAd: "+
            "adUnitId $adUnitId")

        // Cleared first so that a show between this load and its onADReceive plays nothing.
        this.ready = false
        this.price = price
        // Stored for skip and for the SDK callbacks, so a reused ad reports to the latest caller.
        this.interactionListener = adInteractionListener
        this.expressAdListener = nativeExpressAdListener
        // With the same unit id as last time the existing object comes back and loadAD is called
        // on it again.
        interstitialAd =  createAd(activity, adUnitId)
        interstitialAd?.loadAD()
    }

    override fun show(activity: Activity?, ami: AdsModelInterface?) {
        // When not ready the call is dropped, and neither listener is told.
        if (ready) {
            interstitialAd?.show(activity)
        }
    }

    override fun skip() {
        // Only notifies the interaction listener, with -1 for progress and position and a null
        // view; the SDK ad itself is not touched.
        interactionListener?.onAdSkipped(null, -1f, -1f)
    }

    override fun destroy() {
        // Releases the current SDK object.
        interstitialAd?.destroy()
    }

    private fun createAd(activity: Activity?,
                         adUnitId:String): UnifiedInterstitialAD? {
        // A new SDK object is built on the first call, when the stored id is null, or when the
        // unit id changes. SDK callbacks go to the listeners stored by the latest load call.
        if (!adUnitId.equals(this.adUnitId) ||interstitialAd == null){
            // The previous object is destroyed before its only reference is overwritten. For
            // example, load("A") then load("A") reuses one object, and a following load("B")
            // destroys it and builds a new one for B.
            interstitialAd?.destroy()
            interstitialAd  = UnifiedInterstitialAD(activity, adUnitId, object : UnifiedInterstitialADListener {
                // These callbacks read interstitialAd, ready and the listener fields at call time,
                // not values captured at creation.
                override fun onADReceive() {
                    Trace.debug(
                        TAG,
                        "【GdtInterstitialLoader】[onSuccess] 广告加载成功，" +
                        " eCPMLevel = " + interstitialAd?.eCPMLevel + ", [ECPM]: " + interstitialAd?.eCPM
                                + ", videoDuration=" + interstitialAd?.videoDuration
                                + ", adPatternType=" + interstitialAd?.adPatternType
                    )

                    // Marks the ad playable for show; a media listener is then attached on each
                    // receive.
                    ready = true

                    //设置视频播放M情况监听mediaListener：
                    interstitialAd?.setMediaListener(object : UnifiedInterstitialMediaListener {
                        // Every media callback only logs; none reaches the caller's listeners.
                        override fun onVideoInit() {
                            Trace.error(
                                TAG,
                                "【GdtInterstitialLoader】Media [onVideoInit]"
                            )
                        }

                        override fun onVideoLoading() {
                            Trace.error(
                                TAG,
                                "【GdtInterstitialLoader】Media [onVideoLoading]"
                            )
                        }

                        override fun onVideoReady(duration: Long) {
                            Trace.error(
                                TAG,
                                "【GdtInterstitialLoader】Media [onVideoReady]: $duration"
                            )
                        }

                        override fun onVideoStart() {
                            Trace.error(
                                TAG,
                                "【GdtInterstitialLoader】Media [onVideoStart]"
                            )
                        }

                        override fun onVideoPause() {
                            Trace.error(
                                TAG,
                                "【GdtInterstitialLoader】Media [onVideoPause]"
                            )
                        }

                        override fun onVideoComplete() {
                            Trace.error(
                                TAG,
                                "【GdtInterstitialLoader】Media [onVideoComplete]"
                            )
                        }

                        override fun onVideoError(error: AdError?) {
                            Trace.error(
                                TAG,
                                "【GdtInterstitialLoader】Media [onVideoError]: code: " + error?.errorCode +
                                        ", msg: " + error?.errorMsg
                            )
                        }

                        override fun onVideoPageOpen() {
                            Trace.error(
                                TAG,
                                "【GdtInterstitialLoader】Media [onVideoPageOpen]"
                            )
                        }

                        override fun onVideoPageClose() {
                            Trace.error(
                                TAG,
                                "【GdtInterstitialLoader】Media [onVideoPageClose]"
                            )
                        }
                    })
                }

                override fun onVideoCached() {
                    Trace.error(TAG, "【GdtInterstitialLoader】[onVideoCached]")
                }

                override fun onNoAD(error: AdError?) {
                    Trace.error(
                        TAG,
                        "【GdtInterstitialLoader】[onError]: errorCode: " + error?.errorCode + ", errorMsg: " + error?.errorMsg
                    )
                    // A null error is reported as code -1 with a null message.
                    expressAdListener?.onError(error?.errorCode?:-1, error?.errorMsg)
                }

                override fun onADOpened() {
                    Trace.error(TAG, "【GdtInterstitialLoader】[onADOpened]")
                }

                override fun onADExposure() {
                    Trace.error(
                        TAG,
                        "【GdtInterstitialLoader】[onADExposure] [ECPM]: " + interstitialAd?.eCPM
                    )
                    // Reported with a null view and type -1, as are clicks.
                    interactionListener?.onAdExposure(null, -1)
                }

                override fun onADClicked() {
                    Trace.error(TAG, "【GdtInterstitialLoader】[onADClicked]")
                    interactionListener?.onAdClicked(null, -1)
                }

                override fun onADLeftApplication() {
                    Trace.error(TAG, "【GdtInterstitialLoader】[onADLeftApplication]")
                }

                override fun onADClosed() {
                    Trace.error(TAG, "【GdtInterstitialLoader】[onADClosed]")
                    interactionListener?.onAdClosed()
                }

                override fun onRenderSuccess() {
                    Trace.error(
                        TAG,
                        "【GdtInterstitialLoader】[onRenderSuccess] [ECPM]: " + interstitialAd?.eCPM
                    )
                    // Load success reaches the caller here at render success, with a null list,
                    // rather than at onADReceive.
                    expressAdListener?.onAdLoaded(null)
                }

                override fun onRenderFail() {
                    Trace.error(TAG, "【GdtInterstitialLoader】[onRenderFail]")
                    // Render failure goes to the interaction listener rather than
                    // expressAdListener.onError, with no message and code -1.
                    interactionListener?.onRenderFail(null, null, -1)
                }
            })

            // The SDK's negative feedback callback only leads to a log line.
            interstitialAd?.setNegativeFeedbackListener { onComplain() }
            this.adUnitId = adUnitId
        }
        return interstitialAd
    }
}
