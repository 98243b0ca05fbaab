/*
 * Controls a native ad on top of AdManager. onConfigReady builds a NativeAdLoader from the held
 * context and stores it as adRenderer; the loader reports back through the NativeAdListener
 * overrides here. Most of those overrides relay to the NativeCallbacks listener, passing its
 * current nativeAd, and do nothing when it has none. The content view, download listener and
 * nativeData are read from the loader. nativeData and registerNativeView both need the state
 * machine in STATE_LOADED, and registerNativeView binds views only after the extra transition
 * added in initStateTransitions moves it to STATE_RENDERED.
 */
package com.bradedex.base

import android.view.View
import android.view.ViewGroup
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxNativeAd
import com.bradedex.ads.BMaxNativeAd.NativeCallbacks
import com.bradedex.ads.BMaxNativeData
import com.bradedex.core.protocol.AdRequest
import com.bradedex.sdk.utils.DownloadDialogOnClickListener
import com.bradedex.utils.FiniteStateMachine
import com.bradedex.utils.Logger
import java.util.HashMap

class NativeAdController : AdManager<BMaxNativeAd>(),
    NativeAdLoader.NativeAdListener {
    /**
     * Set once, when the object is built, to the native ad type. createRenderer returns
     * this same value on every call.
     */
    val adLoader: AdType = AdType.NativeAdType

    /**
     * Relays to the listener's onNativeAdLoaded with its current ad. Like the relays below it, it
     * is skipped when the listener holds no ad.
     */
    override fun onAdClosed() {
        (listener as NativeCallbacks).nativeAd?.let {
            (listener as NativeCallbacks).onNativeAdLoaded(it)
        }
    }

    /**
     * Relays to the listener's onAdDisplayed.
     */
    override fun onAdLoaded() {
        (listener as NativeCallbacks).nativeAd?.let {
            (listener as NativeCallbacks).onAdDisplayed(
                it
            )
        }
    }

    /**
     * Relays to the listener's onAdDisplayFailed.
     */
    override fun onAdFailed() {
        (listener as NativeCallbacks).nativeAd?.let {
            (listener as NativeCallbacks).onAdDisplayFailed(
                it
            )
        }
    }

    /**
     * Relays to the listener's onAdDismissed.
     */
    override fun onVideoCompleted() {
        (listener as NativeCallbacks).nativeAd?.let {
            (listener as NativeCallbacks).onAdDismissed(
                it
            )
        }
    }

    /**
     * Relays to the listener's onNativeAdStarted.
     */
    override fun onVideoStart() {
        (listener as NativeCallbacks).nativeAd?.let {
            (listener as NativeCallbacks).onNativeAdStarted(
                it
            )
        }
    }

    /**
     * Relays to the listener's onNativeAdFinished.
     */
    override fun onAdClicked() {
        (listener as NativeCallbacks).nativeAd?.let {
            (listener as NativeCallbacks).onNativeAdFinished(
                it
            )
        }
    }

    override fun onFetchError(requestStatus: BMaxAdRequestStatus) {
        // Checks for a missing listener before the cast, so a fetch error that arrives with no
        // listener attached is dropped.
        if (listener != null) {
            (listener as NativeCallbacks).nativeAd?.let {
                (listener as NativeCallbacks).onAdLoadFailed(
                    it,
                    requestStatus
                )
            }
        }
    }

    override fun warnIfBusy(adEvent: String?) {
        // Passes the event name, which may be null, through onNativeEvent, but only while the
        // listener holds an ad.
        if ((listener as NativeCallbacks).nativeAd != null) {
            (listener as NativeCallbacks).onNativeEvent(adEvent)
        }
    }

    /**
     * Hands the auction result map to the listener's onAdClicked together with the ad.
     */
    override fun onAuctionResult(map: HashMap<String, Any>) {
        (listener as NativeCallbacks).nativeAd?.let {
            (listener as NativeCallbacks).onAdClicked(
                it,
                map
            )
        }
    }

    /**
     * Reaches the same onAdLoadFailed callback as onFetchError, but without the listener null
     * check.
     */
    override fun onLoadFailed(requestStatus: BMaxAdRequestStatus) {
        (listener as NativeCallbacks).nativeAd?.let {
            (listener as NativeCallbacks).onAdLoadFailed(
                it,
                requestStatus
            )
        }
    }

    /**
     * AdManager gets the ad type from here. The value is adLoader, so it is always the native
     * type.
     */
    override fun createRenderer(): AdType {
        return adLoader
    }

    /**
     * Falls back to the base class view when adRenderer is missing or is not a NativeAdLoader.
     */
    override val contentView: View?
        get() = if (adRenderer is NativeAdLoader && adRenderer != null) {
            (adRenderer as NativeAdLoader).getContentView()
        } else {
            super.contentView
        }

    /**
     * Same fallback rule as contentView: the loader's listener is used only when adRenderer is a
     * NativeAdLoader.
     */
    override fun getDownloadListener(): DownloadDialogOnClickListener? =
        if (adRenderer is NativeAdLoader) {
            (adRenderer as NativeAdLoader).downloadClickListener()
        } else {
            super.getDownloadListener()
        }

    override fun onConfigReady() {
        // If the context reference is null or already cleared, no loader is built and adRenderer
        // keeps its previous value.
        contextRef?.get()?.let { adRenderer = NativeAdLoader(it, this) }
    }

    /**
     * Relays to the listener's onAdLoadSucceeded with the current ad.
     */
    override fun notifyLoadSucceeded() {
        (listener as NativeCallbacks).nativeAd?.let {
            (listener as NativeCallbacks).onAdLoadSucceeded(it)
        }
    }

    /**
     * This and the four forwarders below call into the loader only when adRenderer is a
     * NativeAdLoader; otherwise they do nothing. Here onAdClicked2 maps to the loader's onAdStart.
     */
    override fun onAdClicked2() {
        if (adRenderer is NativeAdLoader && adRenderer != null) {
            (adRenderer as NativeAdLoader).onAdStart()
        }
    }

    /**
     * Maps to the loader's onAdClick.
     */
    override fun onAdDestroyed() {
        if (adRenderer is NativeAdLoader && adRenderer != null) {
            (adRenderer as NativeAdLoader).onAdClick()
        }
    }

    override val nativeData: BMaxNativeData?
        get() {
            // Any state other than STATE_LOADED gives null. That includes STATE_RENDERED, which
            // registerNativeView reaches, so the data can no longer be read after the views are
            // registered.
            if (stateMachine.currentState != "STATE_LOADED") {
                Logger.log(
                    1,
                    "[BMaxSDK]",
                    "Ad Load is not complete , please wait until the ad load is successfully loaded"
                )
                return null
            }
            return (adRenderer as NativeAdLoader).nativeAdData
        }

    override fun onAdImpression() {
        if (adRenderer is NativeAdLoader && adRenderer != null) {
            (adRenderer as NativeAdLoader).onAdClose()
        }
    }

    override fun onAdClosed2() {
        if (adRenderer is NativeAdLoader && adRenderer != null) {
            (adRenderer as NativeAdLoader).onAdReward()
        }
    }

    override fun onAdExpanded() {
        if (adRenderer is NativeAdLoader && adRenderer != null) {
            (adRenderer as NativeAdLoader).onAdExpire()
        }
    }

    override fun onAuctionComplete() {
        // Delegates to the base class's onLoadSuccess.
        super.onLoadSuccess()
    }

    override fun onStatusChanged(errorCode: BMaxAdRequestStatus) {
        // Delegates to the base class's reportLoadFailed with the same status.
        super.reportLoadFailed(errorCode)
    }

    override suspend fun fetchAd(request: AdRequest) {
        // Only fires a loadAd tracker carrying the request id and the native type code. No request
        // is made here.
        SdkEventManager
            .fireTrackers(
                "loadAd", request.requestId,
                AdType.toAdTypeCode(AdType.NativeAdType).toString()
            )
    }

    override fun registerNativeView(
        container: ViewGroup?,
        clickableViews: ViewGroup?,
        clickableViewIds: List<View>?,
        iconIds: List<View>?,
        videoIds: List<View>?
    ) {
        // Fires the showAd tracker on every call, before the state check, so it is recorded even
        // when registration is refused. A missing renderer or report info gives an empty id.
        SdkEventManager
            .fireTrackers(
                "showAd",
                adRenderer?.getReportInfo()?.requestId.orEmpty(),
                AdType.toAdTypeCode(AdType.NativeAdType).toString()
            )
        if (stateMachine.currentState != "STATE_LOADED") {
            Logger.log(
                1,
                "[BMaxSDK]",
                "Ad Load is not complete , please wait until the ad load is successfully loaded"
            )
            return
        }
        // Binding depends on the result of handleEvent, so views reach the loader only if the
        // STATE_LOADED to STATE_RENDERED move is accepted. A second call then finds STATE_RENDERED
        // and stops at the check above.
        if (stateMachine.handleEvent("EVENT_AD_AVAILABLE")) {
            (adRenderer as NativeAdLoader).registerNativeView(
                container, clickableViews, clickableViewIds,
                iconIds, videoIds
            )
        }
    }

    override fun initStateTransitions(finiteStateMachine: FiniteStateMachine<String, String>) {
        super.initStateTransitions(finiteStateMachine)
        // Adds the one transition registerNativeView relies on. The base transitions come from the
        // super call and must be set first.
        finiteStateMachine.addTransition("STATE_LOADED", "EVENT_AD_AVAILABLE", "STATE_RENDERED")
    }
}
