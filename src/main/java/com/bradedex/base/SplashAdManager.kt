/*
 * Runs a splash ad for BMaxSplashAd through the shared AdManager flow and a SplashAdAuctionLoader.
 * Once config is ready, the loader is created from the stored context. Auction completion and
 * status changes then feed the base class's success and failure reporting, and ad events are
 * passed on to the SplashCallbacks set as listener. Loading and showing each fire a tracker
 * through SdkEventManager, tagged with the splash type code. Showing goes through the state
 * machine, which accepts it only in the loaded state.
 */
package com.bradedex.base

import com.bradedex.ads.AdSize
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxSplashAd
import com.bradedex.core.protocol.AdRequest
import com.bradedex.utils.Logger

/**
 * Each listener callback casts listener to SplashCallbacks and returns quietly when splashAd is
 * null.
 */
class SplashAdManager : AdManager<BMaxSplashAd>(), SplashAdAuctionLoader.SplashAuctionListener {
    /**
     * Fixed to SplashAdType. It serves as the renderer type returned by createRenderer and as the
     * source of the type code sent with trackers.
     */
    private val adConfig: AdType = AdType.SplashAdType

    override fun createRenderer(): AdType = adConfig

    override fun notifyLoadSucceeded() {
        val callbacks = listener as BMaxSplashAd.SplashCallbacks
        val ad = callbacks.splashAd ?: return
        callbacks.onAdLoadSucceeded(ad)
    }

    override fun onAdLoaded() {
        val callbacks = listener as BMaxSplashAd.SplashCallbacks
        val ad = callbacks.splashAd ?: return
        callbacks.onAdImpression(ad)
    }

    override fun onAdFailed() {
        val callbacks = listener as BMaxSplashAd.SplashCallbacks
        val ad = callbacks.splashAd ?: return
        callbacks.onAdDisplayed(ad)
    }

    override fun onAdClicked() {
        val callbacks = listener as BMaxSplashAd.SplashCallbacks
        val ad = callbacks.splashAd ?: return
        callbacks.onAdDisplayFailed(ad)
    }

    override fun onAdClosed() {
        val callbacks = listener as BMaxSplashAd.SplashCallbacks
        val ad = callbacks.splashAd ?: return
        callbacks.onAdDismissed(ad)
    }

    /**
     * This is the only callback that checks listener for null before the cast; the others throw
     * if it is null.
     */
    override fun onFetchError(requestStatus: BMaxAdRequestStatus) {
        if (listener != null) {
            val callbacks = listener as BMaxSplashAd.SplashCallbacks
            val ad = callbacks.splashAd ?: return
            callbacks.onAdLoadFailed(ad, requestStatus)
        }
    }

    override fun onLoadFailed(requestStatus: BMaxAdRequestStatus) {
        val callbacks = listener as BMaxSplashAd.SplashCallbacks
        val ad = callbacks.splashAd ?: return
        callbacks.onAdLoadFailed(ad, requestStatus)
    }

    /**
     * The loader needs a Context. If contextRef, or the context it returns, is null, adRenderer is
     * left as it was.
     */
    override fun onConfigReady() {
        Logger.log("SplashAdManager", " SplashAdManager call initAuctionManager ctx:${contextRef?.get()}")
        contextRef?.get()?.let {
            adRenderer = SplashAdAuctionLoader(it, this)
        }
    }

    /**
     * Only fires the "loadAd" tracker with the request id and the splash type code; it starts no
     * request itself.
     */
    override suspend fun fetchAd(adRequest: AdRequest) {
        SdkEventManager.fireTrackers(
            "loadAd",
            adRequest.requestId,
            AdType.toAdTypeCode(adConfig).toString()
        )
    }

    override suspend fun loadAd(adSize: AdSize?) {
        super.loadAd(adSize)
    }

    /**
     * When the auction finishes, this reports a load success through AdManager.onLoadSuccess.
     */
    override fun onAuctionCompleted() {
        super.onLoadSuccess()
    }

    /**
     * Every status change reported by the auction is treated as a load failure carrying that
     * status.
     */
    override fun onStatusChanged(errorCode: BMaxAdRequestStatus) {
        super.reportLoadFailed(errorCode)
    }

    override fun onAuctionResult(map: HashMap<String, Any>) {
        val callbacks = listener as BMaxSplashAd.SplashCallbacks
        val ad = callbacks.splashAd ?: return
        callbacks.onAdClicked(ad, map)
    }

    /**
     * The "showAd" tracker fires before the state check, so a rejected show is still reported.
     * requestId is empty while adRenderer is unset.
     */
    override fun onAdCollapsed() {
        // The request id is also empty when the loader exists but returns no report info.
        val requestId = adRenderer?.getReportInfo()?.requestId ?: ""
        SdkEventManager.fireTrackers(
            "showAd",
            requestId,
            AdType.toAdTypeCode(adConfig).toString()
        )
        // This compares against a literal state name, so it must match the state names the state
        // machine uses exactly.
        if (stateMachine.currentState != "STATE_LOADED") {
            Logger.log(1, tag = "[BMaxSDK]", logs = "Ad Load is not complete , please wait until the ad load is successfully loaded")
            return
        }
        // The view configuration is handed to the loader only if the state machine accepts the
        // show event. adUnit or its viewConfiguration may be null, in which case null is passed.
        if (stateMachine.handleEvent("EVENT_AD_SHOW_CALLED")) {
            (adRenderer as SplashAdAuctionLoader).setAdViewConfiguration(adUnit?.viewConfiguration)
        }
    }
}
