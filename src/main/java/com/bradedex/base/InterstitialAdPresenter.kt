/*
 * Runs an interstitial ad on top of AdManager. When the config is ready, an
 * InterstitialAuctionLoader is created as adRenderer with this presenter as its AuctionListener,
 * and the loader's callbacks are passed on to the InterstitialCallbacks listener together with the
 * ad reference. A string-keyed state machine controls showing: showAd triggers display only if
 * EVENT_AD_SHOW_CALLED is accepted, and a SHOW timer runs until an outcome stops it. Every relay
 * is skipped when interstitialAdRef is null.
 */
package com.bradedex.base

import com.bradedex.ads.AdSize
import com.bradedex.ads.AppDownloadData
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxInterstitialAd
import com.bradedex.ads.BMaxInterstitialAd.InterstitialCallbacks
import com.bradedex.core.protocol.AdRequest
import com.bradedex.utils.FiniteStateMachine
import com.bradedex.utils.Logger

class InterstitialAdPresenter : AdManager<BMaxInterstitialAd>(), InterstitialAuctionLoader.AuctionListener {
    /**
     * Returns false while no renderer exists, for example before onConfigReady or when no context
     * was available.
     */
    fun isAdAvailable(): Boolean {
        return adRenderer?.isAdAvailable ?: false
    }

    override fun onAdLoaded() {
        (listener as InterstitialCallbacks).interstitialAdRef?.let {
            (listener as InterstitialCallbacks).onAdImpression(it)
        }
    }

    override fun onAdFailed() {
        // Stops the SHOW timer so the timeout path started in showAd does not also fire for this
        // outcome.
        timeoutManager.stopTimer("SHOW")
        (listener as InterstitialCallbacks).interstitialAdRef?.let {
            (listener as InterstitialCallbacks).onAdDisplayed(it)
        }
    }

    override fun onAdClicked() {
        timeoutManager.stopTimer("SHOW")
        adRenderer?.showAd()

        // The transition added in initStateTransitions moves this event from STATE_RENDERED back
        // to STATE_CREATED.
        stateMachine.handleEvent("EVENT_AD_DISMISS")
        (listener as InterstitialCallbacks).interstitialAdRef?.let {
            (listener as InterstitialCallbacks).onAdDisplayFailed(it)
        }
    }

    override fun onAdClosed() {
        // The state changes before the listener is told, so a show call made from onAdDismissed
        // already sees the reset state.
        stateMachine.handleEvent(
            "EVENT_AD_DISMISS"
        )
        (listener as InterstitialCallbacks).interstitialAdRef?.let {
            (listener as InterstitialCallbacks).onAdDismissed(it)
        }
        adRenderer?.showAd()
    }

    override suspend fun loadAd(size: AdSize?) {
        super.loadAd(size)
    }

    /**
     * 获取广告失败
     */
    override fun onFetchError(requestStatus: BMaxAdRequestStatus) {
        // Only this relay checks listener for null first; with no listener, the failure is
        // dropped.
        if (listener != null) {
            (listener as InterstitialCallbacks).interstitialAdRef?.let {
                (listener as InterstitialCallbacks).onAdLoadFailed(it, requestStatus)
            }
        }
    }

    override fun onLoadFailed(requestStatus: BMaxAdRequestStatus) {
        (listener as InterstitialCallbacks).interstitialAdRef?.let {
            (listener as InterstitialCallbacks).onAdLoadFailed(it, requestStatus)
        }
    }

    /**
     * Gives the base class the interstitial ad type rather than a renderer object.
     */
    override fun createRenderer(): AdType {
        return AdType.InterstitialAdType
    }

    override fun onConfigReady() {
        // Without a live context, adRenderer stays null and isAdAvailable keeps returning false.
        contextRef?.get()?.let { c ->
            adRenderer = InterstitialAuctionLoader(c, this)
        }
    }

    override fun notifyLoadSucceeded() {
        (listener as InterstitialCallbacks).interstitialAdRef?.let {
            (listener as InterstitialCallbacks).onAdLoadSucceeded(it)
        }
    }

    fun showAd() {
        // The tracker fires before any state check, so it is recorded even when the show is
        // refused. The request id is empty when the renderer has no report info.
        SdkEventManager.fireTrackers(
            "showAd",
            adRenderer?.getReportInfo()?.requestId ?: "",
            AdType.toAdTypeCode(AdType.InterstitialAdType).toString()
        )
        // Only logs; the state machine alone decides whether the show proceeds.
        warnIfBusy("EVENT_AD_SHOW_CALLED")
        // only show when the state machine accepts the show event
        if (stateMachine.handleEvent("EVENT_AD_SHOW_CALLED")) {
            // if the show does not complete in time, it is reported as failed
            timeoutManager.startTimer(
                "SHOW",
                timeoutMillis
            ) { onAdClicked() }

            (adRenderer as InterstitialAuctionLoader).triggerDisplay()
        }
    }

    override suspend fun fetchAd(request: AdRequest) {
        // Records only the load tracker with the request's id; nothing else is fetched here.
        SdkEventManager.fireTrackers(
            "loadAd",
            request.requestId,
            AdType.toAdTypeCode(AdType.InterstitialAdType).toString()
        )
    }

    override fun onAdReady() {
        // Treats the loader's ready signal as a successful load in the base class.
        super.onLoadSuccess()
    }

    override fun onStatusChanged(errorCode: BMaxAdRequestStatus) {
        // Passes any loader status change to the base class as a load failure.
        super.reportLoadFailed(errorCode)
    }

    override fun onAuctionResult(map: HashMap<String, Any>) {
        (listener as InterstitialCallbacks).interstitialAdRef?.let { interstitialAdRef ->
            (listener as InterstitialCallbacks).onAdClicked(interstitialAdRef, map)
        }
    }

    // logs a warning about the current show state
    private fun warnIfBusy(eventName: String) {
        // Cases are checked in order. STATE_RENDERED with the show event gives the already-showing
        // warning; any other state except STATE_LOADED gives the not-loaded warning; STATE_LOADED
        // logs nothing. For example, STATE_CREATED gets the second message.
        if (stateMachine.currentState == "STATE_RENDERED" && eventName == "EVENT_AD_SHOW_CALLED") {
            Logger.log(1, "[BMaxSDK]",
                "Ad Show has been called. Please wait for the ad lifecycle to complete.")
        } else if (stateMachine.currentState != "STATE_LOADED") {
            // no ad has been loaded
            Logger.log(1, "[BMaxSDK]",
                "load() must be called and given the onAdLoadSucceeded callback before trying to show the ad")
        }
    }

    /**
     * Download progress is ignored for interstitials, as is the update callback below.
     */
    override fun onDownloadStarted(data: AppDownloadData) {
    }

    override fun onDownloadUpdated(data: AppDownloadData) {
    }

    override fun initStateTransitions(finiteStateMachine: FiniteStateMachine<String, String>) {
        // Keeps the base transitions and then adds the one dismissal transition this ad needs.
        super.initStateTransitions(finiteStateMachine)
        finiteStateMachine.addTransition("STATE_RENDERED", "EVENT_AD_DISMISS", "STATE_CREATED")
    }
}
