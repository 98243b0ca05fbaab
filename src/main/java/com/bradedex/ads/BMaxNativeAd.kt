/*
 * Wraps a NativeAdController to give an app one native ad unit tied to a context, unit id and
 * size. Construction checks that the SDK is initialized and, if so, registers the id, context and
 * a NativeCallbacks instance with the controller. showAd then asks the controller to load at the
 * fixed size, and registerViews hands the app's views to both the ad unit and the controller.
 * Controller events come back through NativeCallbacks, which forwards each one to whatever
 * listener setAdListener stored. Any event that arrives before a listener is set is dropped.
 */
package com.bradedex.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bradedex.ads.listeners.BMaxNativeAdListener
import com.bradedex.base.NativeAdController
import com.bradedex.base.SdkInitManager
import com.bradedex.sdk.utils.DownloadDialogOnClickListener
import com.bradedex.utils.Logger
import java.util.HashMap

class BMaxNativeAd(private var context: Context, private var adUnitId: String, private val adSize: AdSize) {
    private var listener: BMaxNativeAdListener? = null
    private var adLoader = NativeAdController()
    /**
     * Created once per ad and passed to the controller in loadAd, so every controller event is
     * routed back to this instance's listener field.
     */
    private var callbacks: NativeCallbacks = BMaxNativeAd.NativeCallbacks(this)

    init {
        // When the SDK is not ready, the controller is not set up here. showAd retries the setup
        // through loadAd whenever adLoader.adUnit is still null.
        if (!SdkInitManager.isInitialized) {
            Logger.log("[BMaxSDK]" , "Please initialize the SDK before creating BMaxNative ad !")
        }else{
            Logger.log("[BMaxSDK]" , "creating BMaxNative ad with id $adUnitId")
            loadAd()
        }
    }

    /**
     * Despite its name, this only configures the controller; the actual request happens in showAd
     * through adLoader.load. It returns false without touching the controller when the id is
     * empty, for example "", and true once initialize has been called.
     */
    private fun loadAd(): Boolean {
        if (adUnitId.isEmpty()) {
            Logger.log("[BMaxSDK]" ,"BMaxNative placement id is invalid ,please correct it.")
            return false
        }
        if (context == null) {
            Logger.log("[BMaxSDK]" ,"BMaxNative context is null ,please correct it.")
            return false
        }
        adLoader.initialize(adUnitId,context,callbacks)
        return true
    }

    fun showAd() {
        // Set up the ad unit first if that has not happened yet
        if (adLoader.adUnit != null || loadAd()) {
            // adSize is fixed at construction, so every load call for this object uses the same
            // size.
            adLoader.load(adSize)
        } else {
            Logger.log("[BMaxSDK]" ,"Please check the configuration when creating BMaxNative ad.")
        }
    }

    /**
     * The adUnit setters are skipped when adUnit is null, but registerNativeView still runs. This
     * overload passes null as the media container.
     */
    fun registerViews(adContainer: ViewGroup?, clickViews: MutableList<View>, otherClickableViews: MutableList<View>?) {
        adLoader.adUnit?.setClickViews(clickViews)
        adLoader.adUnit?.setNonClickViews(otherClickableViews)
        adLoader.adUnit?.setContainer(adContainer)
        adLoader.registerNativeView(adContainer, null, clickViews, otherClickableViews)
    }

    fun setAdListener(listener: BMaxNativeAdListener) {
        this.listener = listener
    }

    fun getAdType(): Int = adLoader.ecpm
    fun getNativeData():BMaxNativeData? = adLoader.nativeData
    fun pauseVideo() = adLoader.onAdClosed2()
    fun resumeVideo() = adLoader.onAdClicked2()
    fun stopVideo() = adLoader.onAdExpanded()
    fun getDownloadClickListener():DownloadDialogOnClickListener? = adLoader.getDownloadListener()
    fun getAdChoicesView(): View? = adLoader.adView
    fun getAdLogoView(): View? = adLoader.contentView
    fun onResumeVideo() = adLoader.onAdImpression()
    fun onStopVideo() = adLoader.onAdClosed2()
    fun onDestroyVideo() = adLoader.onAdDestroyed()

    /**
     * Same as the two-list overload, but the caller supplies a separate container for media
     * content.
     */
    fun registerViews(
        adContainer: ViewGroup?,
        adMediaContainer: ViewGroup?,
        clickViews: MutableList<View>,
        otherClickableViews: MutableList<View>?,
    ) {
        adLoader.adUnit?.setClickViews(clickViews)
        adLoader.adUnit?.setNonClickViews(otherClickableViews)
        adLoader.adUnit?.setContainer(adContainer)
        adLoader.registerNativeView(adContainer,adMediaContainer,clickViews,otherClickableViews)
    }

    /**
     * layoutClickViews goes only to the controller; the ad unit receives only the click views,
     * non-click views and container.
     */
    fun registerViews(
        adContainer: ViewGroup?,
        adMediaContainer: ViewGroup?,
        clickViews: MutableList<View>,
        otherClickableViews: MutableList<View>?,
        layoutClickViews: MutableList<View>?
    ) {
        adLoader.adUnit?.setClickViews(clickViews)
        adLoader.adUnit?.setNonClickViews(otherClickableViews)
        adLoader.adUnit?.setContainer(adContainer)
        adLoader.registerNativeView(adContainer,adMediaContainer,clickViews,otherClickableViews,layoutClickViews)
    }

    /**
     * Most overrides forward to the listener of the ad passed in as the argument, not of the
     * stored nativeAd. onNativeEvent has no ad argument and so uses nativeAd. When that listener
     * is null, the event is silently dropped.
     */
    class NativeCallbacks(nativeAdRef: BMaxNativeAd) : BMaxNativeAdListener() {

            var nativeAd = nativeAdRef

        override fun onAdClicked(ad: BMaxNativeAd, extraInfos: HashMap<String, Any>) {
            ad.listener?.onAdClicked(ad, extraInfos)
        }
        override fun onAdImpression(ad: BMaxNativeAd) {
            ad.listener?.onAdImpression(ad)
        }
        override fun onAdLoadSucceeded(ad: BMaxNativeAd) {
            ad.listener?.onAdLoadSucceeded(ad)
        }
        override fun onAdLoadFailed(ad: BMaxNativeAd, reason: BMaxAdRequestStatus) {
            ad.listener?.onAdLoadFailed(ad, reason)
        }

        override fun onAdDisplayed(ad: BMaxNativeAd) {
            // The elvis return leaves the method early when no listener has been set yet.
            val adListener: BMaxNativeAdListener = ad.listener?:return
            adListener.onAdDisplayed(ad as BMaxNativeAd)
        }

        override fun onAdDisplayFailed(ad: BMaxNativeAd) {
            val adListener: BMaxNativeAdListener? = ad.listener?:return
            adListener?.onAdDisplayFailed(ad)
        }

        override fun onAdDismissed(ad: BMaxNativeAd) {
            val adListener: BMaxNativeAdListener? = ad.listener?:return
            adListener?.onAdDismissed(ad)
        }

        override fun onNativeAdClicked(ad: BMaxNativeAd) {
            val adListener: BMaxNativeAdListener? = ad.listener?:return
            adListener?.onNativeAdClicked(ad)
        }

        override fun onNativeAdLoaded(ad: BMaxNativeAd) {
            val adListener: BMaxNativeAdListener? = ad.listener?:return
            adListener?.onNativeAdLoaded(ad)
        }

        override fun onNativeAdStarted(ad: BMaxNativeAd) {
            ad.listener?.onNativeAdStarted(ad)
        }

        override fun onNativeAdFinished(ad: BMaxNativeAd) {
            ad.listener?.onNativeAdFinished(ad)
        }

        override fun onNativeEvent(event: String?) {
            nativeAd.listener?.onNativeEvent(event)
        }

    }

}
