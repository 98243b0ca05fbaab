/*
 * Native adapter base that stores one listener, gives no-op lifecycle hooks and null views by
 * default, and reports events. reportAdEvent builds adapter info lazily from adConfiguration and
 * sends it with the event to AdReporter, so a report made before adConfiguration is set carries
 * null info.
 */
package com.bradedex.sdk.adapters

import android.view.View
import android.view.ViewGroup
import com.bradedex.ads.BMaxNativeData
import com.bradedex.base.AdReporter
import com.bradedex.base.AdType
import com.bradedex.base.InternalAdapterInfo
import com.bradedex.sdk.utils.DownloadDialogOnClickListener
import com.bradedex.utils.Log

abstract class BMaxBaseNativeAdapter : BMaxBaseAdAdapter<BMaxNativeAdapterListener> {

    abstract fun getNativeData(): BMaxNativeData

    abstract fun registerViews(
        container: ViewGroup?,
        mediaContainer: ViewGroup?,
        clickableViews: List<View>?,
        optOutViews: List<View>?,
        otherClickableViews: List<View>?
    )

    open fun onAdExposed() {
    }

    open fun onAdResume() {
    }

    open fun onAdDestroy() {
    }

    open fun onAdClicked() {
    }

    open fun onAdClosed() {
    }

    open fun getAdView(): View? {
        // no-op
        return null
    }

    open fun getMediaView(): ViewGroup? {
        // no-op
        return null
    }

    open fun getAdChoicesView(): View? {
        // no-op
        return null
    }

    open fun getDownloadDialogListener(): DownloadDialogOnClickListener? {
        // no-op
        return null
    }

    private var nativeListener: BMaxNativeAdapterListener? = null

    override fun setListener(listener: BMaxNativeAdapterListener?) {
        nativeListener = listener
    }

    override fun getListener(): BMaxNativeAdapterListener? {
        return nativeListener
    }

    /**
     * Source for the cached adapter info; fields changed after the first successful build, such as
     * requestId, are not picked up.
     */
    var adConfiguration: AdapterAdConfiguration? = null
    private var adapterInfo: InternalAdapterInfo? = null

    private val tag: String = BMaxBaseNativeAdapter::class.java.simpleName
    /**
     * Returns the cached info once built; otherwise builds it from adConfiguration, and stays null
     * (retried on the next call) while adConfiguration is null. Any throw is logged and the cached
     * value, possibly null, is returned.
     */
    private fun getAdapterInfo(): InternalAdapterInfo? {
        try {
            if (adapterInfo != null) {
                return adapterInfo
            }
            adapterInfo = adConfiguration?.let { adConfig ->
                adConfig.adInfo?.let {
                    // Ad type is always the native code, and the platform name fills both
                    // channelName and adnName.
                    InternalAdapterInfo(
                        adType = AdType.toAdTypeCode(AdType.NativeAdType),
                        channelName = adConfig.adInfo?.name,
                        adnName = adConfig.adInfo?.name,
                        placementId = adConfiguration?.placementId,
                        requestId = adConfiguration!!.requestId,
                        isHbAd = adConfiguration!!.isHbAd,
                        appId = adConfig.adInfo?.appId,
                        url = adConfig.adInfo?.url,
                        packageName = adConfig.adInfo?.packageName
                    )
                }

            }

        } catch (err: Throwable) {
            Log.error(
                this.tag, "getAdapterInfo err ", err
            )
        }
        return adapterInfo
    }

    fun reportAdEvent(
        timestamp: Long, eventId: Int, price: Double, adView: ViewGroup?
    ): Int {
        val adInfo = getAdapterInfo()
        // Price is narrowed from Double to Float, so 1.23456789 reaches the reporter as about
        // 1.2345679; the reporter's Int result is returned unchanged.
        return AdReporter.report(timestamp, eventId, price.toFloat(), adView, adInfo)
    }
}
