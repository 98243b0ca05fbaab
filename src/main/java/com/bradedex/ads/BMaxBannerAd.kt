/*
 * Shows a banner ad inside a RelativeLayout, backed by a BannerAdController that loads at a size
 * in dp. Setup runs only if SdkInitManager reports the SDK initialized at construction. The size
 * comes from positive layout params, from the first measured size seen by a global layout
 * listener, or from setBannerSize. Attach starts size tracking and registers the controller's
 * lifecycle, and detach undoes both. Controller events return through BannerCallbacks, which
 * forwards them to the listener set by setAdListener.
 */
package com.bradedex.ads

import android.content.Context
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.bradedex.ads.listeners.BMaxBannerAdListener
import com.bradedex.base.AdType
import com.bradedex.base.BannerAdController
import com.bradedex.base.DisplayUtils
import com.bradedex.base.SdkInitManager
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Banner ad view which shows certain banner ad.
 */
class BMaxBannerAd : RelativeLayout {
    /**
     * The controller sees this view only through a weak reference. Property initializers run in
     * order, so adManager exists before callbacks is built from it.
     */
    private var adManager = BannerAdController(WeakReference(this))
    private var callbacks = BannerCallbacks(WeakReference(this), WeakReference(adManager))

    private val logTag = BMaxBannerAd::class.java.simpleName

    private var adListener: BMaxBannerAdListener? = null

    /**
     * Stays null when the SDK was not initialized at construction, so every later requestLoad
     * stops at its context check.
     */
    private var context: Context? = null

    private var adUnitId: String? = null

    /**
     * Size in dp. Being lateinit, it holds a value only after updateBannerSize, the layout
     * listener or setBannerSize has assigned it.
     */
    private lateinit var mAdSize: AdSize

    /**
     * Kept so that onDetachedFromWindow can remove a listener that is still waiting for a size.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    enum class AnimationType {
        ANIMATION_OFF,
        SLIDE_FROM_LEFT,
        SLIDE_FROM_RIGHT,
        FLIP
    }

    /**
     * Constructor that taking the parameters for creating the banner ad
     */
    constructor(context: Context, adUnitId: String) : super(context) {
        if (!SdkInitManager.isInitialized) {
            Logger.log("[BMaxSDK]", "Please initialize the SDK before creating " + AdType.BannerAdType.adType + " ad !")
        } else {
            Logger.log("[BMaxSDK]", "creating " + AdType.BannerAdType.adType + " ad with id " + adUnitId)
            this.context = context
            this.adUnitId = adUnitId
            requestLoad()
        }
    }

    /**
     * Returns true only after handing the controller the id, context and callbacks. An empty id or
     * a null context logs the reason and returns false, which loadAd uses to decide whether to
     * load.
     */
    private fun requestLoad(): Boolean {
        if (null != adUnitId && adUnitId!!.isEmpty()) {
            Logger.log("[BMaxSDK]", AdType.BannerAdType.adType + " placement id is invalid ,please correct it.")
            return false
        }
        if (null == context) {
            Logger.log("[BMaxSDK]", AdType.BannerAdType.adType + " context is null ,please correct it.")
            return false
        }
        adManager.initialize(adUnitId!!, context!!, callbacks)
        return true
    }

    /**
     * Converts whatever the layout params hold through pxToDp. With MATCH_PARENT (-1) or
     * WRAP_CONTENT (-2), onAttachedToWindow then starts the layout listener, which replaces this
     * value once the view is measured.
     */
    private fun updateBannerSize() {
        layoutParams?.let {
            mAdSize = AdSize(DisplayUtils.pxToDp(it.width),
                    DisplayUtils.pxToDp(it.height))
        }
    }

    /**
     * Both sides must be positive pixel values. A width of MATCH_PARENT (-1) or a height of
     * WRAP_CONTENT (-2) counts as no explicit size.
     */
    private fun hasExplicitSize(): Boolean {
        return layoutParams != null && layoutParams.height > 0 && layoutParams.width > 0
    }

    /**
     * Keeps observing layout passes until the view has an explicit size.
     */
    private fun waitForLayout() {
        // This runs on every global layout pass until the view has a size, stores it, then removes
        // itself. Errors are logged and reported rather than thrown into the layout pass.
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        try {
                            // Explicit layout params take priority over the measured size. The
                            // listener stays registered through every pass until one of the two
                            // branches finds a size.
                            if (hasExplicitSize()) {
                                updateBannerSize()
                                this@BMaxBannerAd.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            } else if (this@BMaxBannerAd.width > 0 && this@BMaxBannerAd.height > 0) {
                                mAdSize = AdSize(DisplayUtils.pxToDp(this@BMaxBannerAd.width),
                                        DisplayUtils.pxToDp(this@BMaxBannerAd.height))
                                this@BMaxBannerAd.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        } catch (e: Exception) {
                            Log.error(logTag, "InMeBanner.onGlobalLayout() handler threw unexpected error", e)
                            CrashManager.instance.reportError(logTag, "setupBannerSizeObserver", e)
                        }
                    }
                }
        layoutListener = listener
        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Load the ad
     */
    fun loadAd() {
        // If the controller already has an ad unit, it loads directly. Otherwise setup is retried,
        // and that retry fails while no context was stored.
        if (null != adManager.adUnit || requestLoad()) {
            adManager.load(mAdSize)
        } else {
            Logger.log("[BMaxSDK]", "Please check the configuration when creating InMeBanner ad.")
        }
    }

    /**
     * Destroy the ad request.
     */
    fun destroyAd() {
        adManager.destroy()
    }

    /**
     * Get the ad size of the banner ad view, taken from its layout or assigned by setBannerSize()
     */
    val adSize: AdSize
        get() = mAdSize

    /**
     * Get the ecpm of the ad
     */
    val ecpm: Int
        get(){
            return adManager.ecpm
        }

    /**
     * Track the window events for ad view actions.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Picks up any size already in the layout params before deciding whether to wait for a
        // layout pass.
        updateBannerSize()
        if (!hasExplicitSize()) {
            waitForLayout()
        }
        // Paired with unregisterLifecycle in onDetachedFromWindow, so the registration follows
        // window attachment.
        adManager.registerLifecycle()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The size listener is added again on the next attach.
        layoutListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        adManager.unregisterLifecycle()
    }

    fun setAdListener(adListener: BMaxBannerAdListener) {
        this.adListener = adListener
    }

    /**
     * Set the ad size of the banner ad view
     */
    fun setBannerSize(adSize: AdSize) {
        // The size is stored even when a side is zero or negative. Only when both sides are
        // positive are the layout params replaced, converted from dp to whole pixels by toInt. A
        // later attach then reads that size back through pxToDp.
        mAdSize = adSize

        if (mAdSize.width > 0 && mAdSize.height > 0) {
            val width = DisplayUtils.dpToPx(mAdSize.width).toInt()
            val height = DisplayUtils.dpToPx(mAdSize.height).toInt()
            val layoutParams = LayoutParams(width, height)
            setLayoutParams(layoutParams)
        }
    }

    /**
     * Each handler uses the adListener of the view passed in the call, not bannerAdRef, and drops
     * the event when no listener is set. On load success the controller, if it is still reachable,
     * attaches the banner view before the app's listener is told.
     */
    class BannerCallbacks(var bannerAdRef: WeakReference<BMaxBannerAd>, var adManager: WeakReference<BannerAdController>) : BMaxBannerAdListener() {
        override fun onAdDisplayed(ad: BMaxBannerAd) {
            ad.adListener?.onAdDisplayed(ad)
        }

        override fun onAdDisplayFailed(ad: BMaxBannerAd) {
            ad.adListener?.onAdDisplayFailed(ad)
        }

        override fun onAdImpression(ad: BMaxBannerAd) {
            ad.adListener?.onAdImpression(ad)
        }

        override fun onAdLoadSucceeded(ad: BMaxBannerAd) {
            adManager.get()?.attachBannerView()
            ad.adListener?.onAdLoadSucceeded(ad)
        }

        override fun onAdLoadFailed(ad: BMaxBannerAd, status: BMaxAdRequestStatus) {
            ad.adListener?.onAdLoadFailed(ad, status)
        }

        override fun onAdClicked(ad: BMaxBannerAd, params: HashMap<String, Any>) {
            ad.adListener?.onAdClicked(ad, params)
        }
    }
}
