/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): replaces the ad loaders. Every load
 * ends in "no ad": the listener's no-ad/error callback, posted to the main looper. */
package com.qq.e.ads.interstitial2

import android.app.Activity
import com.qq.e.comm.util.AdError
import com.qq.e.comm.util.MainPoster

class UnifiedInterstitialAD(
    activity: Activity?,
    posId: String?,
    private val listener: UnifiedInterstitialADListener
) {
    private var mediaListener: UnifiedInterstitialMediaListener? = null
    private var negativeFeedbackListener: NegativeFeedbackListener? = null

    /** Price and shape of the loaded ad; nothing is ever loaded. */
    val eCPM: Int get() = -1
    val eCPMLevel: String? get() = null
    val videoDuration: Int get() = 0
    val adPatternType: Int get() = 0

    /** The older form with the app id, as the mediation's GDT source calls it. */
    constructor(activity: Activity?, appId: String?, posId: String?, listener: UnifiedInterstitialADListener) : this(activity, posId, listener)

    fun loadAD() {
        MainPoster.post { listener.onNoAD(AdError.noAd()) }
    }

    fun setMediaListener(listener: UnifiedInterstitialMediaListener?) {
        mediaListener = listener
    }

    fun setNegativeFeedbackListener(listener: NegativeFeedbackListener?) {
        negativeFeedbackListener = listener
    }

    /** Nothing was loaded, so there is nothing to show. */
    fun show(activity: Activity?) {}

    fun destroy() {
        mediaListener = null
        negativeFeedbackListener = null
    }
}
