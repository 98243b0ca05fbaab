package com.bradedex.base

import com.bradedex.ads.AdSize
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxFeedAd
import com.bradedex.ads.BMaxFeedAd.FeedCallbacks
import com.bradedex.core.protocol.AdRequest
import com.bradedex.utils.Logger
import java.util.HashMap

class FeedAdController : AdManager<BMaxFeedAd>(), FeedAuctionLoader.AuctionListenerBase {

    override suspend fun loadAd(adSize: AdSize?) {
        super.loadAd(adSize)
    }

    override suspend fun fetchAd(adRequest: AdRequest) {
        // Fetching here only fires the "loadAd" tracker for this request id.
        SdkEventManager.fireTrackers("loadAd", adRequest.requestId, AdType.toAdTypeCode(AdType.InfeedAdType).toString())
    }

    override fun onAuctionComplete() {
        super.onLoadSuccess()
    }

    override fun notifyLoadSucceeded() {
        val adCallbacks = listener as FeedCallbacks
        adCallbacks.onAdLoadSucceeded(adCallbacks.inFeedAdAdRef)
    }

    override fun onAdExpanded() {
        // The listener cast is unchecked, so a listener that isn't FeedCallbacks throws
        // ClassCastException. Every callback in this class drops the event when inFeedAdAdRef is null.
        val adCallbacks = listener as FeedCallbacks
        val bMaxFeedAdAnotherRef = adCallbacks.inFeedAdAdRef
        if (bMaxFeedAdAnotherRef != null) {
            adCallbacks.onAdDisplayed(bMaxFeedAdAnotherRef)
        }
    }

    override fun onAdCollapsed() {
        val s = adRenderer?.getReportInfo()?.requestId.orEmpty()
        SdkEventManager.fireTrackers("showAd", s, AdType.toAdTypeCode(AdType.InfeedAdType).toString())

        // The tracker above fires before this check, so it is sent even when the show is rejected.
        // Showing proceeds only from STATE_LOADED; otherwise a message is logged and nothing is
        // attached.
        if (stateMachine.currentState != "STATE_LOADED") {
            Logger.print(
                1.toByte(),
                "[BMaxSDK]",
                "Ad Load is not complete , please wait until the ad load is successfully loaded"
            )
        } else if (stateMachine.handleEvent("EVENT_AD_SHOW_CALLED")) {
            // The view configuration is attached only if the state machine accepts
            // EVENT_AD_SHOW_CALLED.
            val adRenderer3 = adRenderer as FeedAuctionLoader
            adRenderer3.attachViewConfiguration(adUnit?.viewConfiguration)
        }
    }

    override fun onAdClicked() {
        val bMaxFeedAdRef = listener as FeedCallbacks
        val bMaxFeedAdAnotherRef = bMaxFeedAdRef.inFeedAdAdRef
        if (bMaxFeedAdAnotherRef != null) {
            bMaxFeedAdRef.onAdDisplayFailed(bMaxFeedAdAnotherRef)
        }
    }

    override fun onAdClosed() {
    }

    /** Invoked when the ad renderer records an impression.  */
    override fun onAdLoaded() {
        val adCallbacks = listener as FeedCallbacks
        val bMaxFeedAdAnotherRef = adCallbacks.inFeedAdAdRef
        if (bMaxFeedAdAnotherRef != null) adCallbacks.onAdImpression(bMaxFeedAdAnotherRef)
    }

    override fun onAdFailed() {
        val bMaxFeedAdRef = listener as FeedCallbacks
        val bMaxFeedAdAnotherRef = bMaxFeedAdRef.inFeedAdAdRef
        if (bMaxFeedAdAnotherRef != null) bMaxFeedAdRef.onAdDisplayed(bMaxFeedAdAnotherRef)
    }

    /**
     * Invoked when the ad failed to load.
     *
     * @param errorCode specifies the [BMaxAdRequestStatus] failure status.
     */
    override fun onFetchError(errorCode: BMaxAdRequestStatus) {
        // Only this callback tolerates a null listener. The others cast with `as` and throw on
        // null.
        if (listener != null) {
            val bMaxFeedAdRef = listener as FeedCallbacks
            val bMaxFeedAdAnotherRef = bMaxFeedAdRef.inFeedAdAdRef
            if (bMaxFeedAdAnotherRef != null) {
                bMaxFeedAdRef.onAdLoadFailed(bMaxFeedAdAnotherRef, errorCode)
            }
        }
    }

    /**
     * Callback from the auction.
     *
     * @param keyValuePairs key value pairs of the auction result.
     */
    override fun onAuctionResult(keyValuePairs: HashMap<String, Any>) {
        val adCallbacks = listener as FeedCallbacks
        val bMaxFeedAdAnotherRef = adCallbacks.inFeedAdAdRef
        if (bMaxFeedAdAnotherRef != null) adCallbacks.onAdClicked(bMaxFeedAdAnotherRef, keyValuePairs)
    }

    /**
     * Called when the ad fails to load into the ad renderer.
     *
     * @param errorCode specifies the [BMaxAdRequestStatus] failure status.
     */
    override fun onLoadFailed(errorCode: BMaxAdRequestStatus) {
        val adCallbacks = listener as FeedCallbacks
        val bMaxFeedAdAnotherRef = adCallbacks.inFeedAdAdRef
        if (bMaxFeedAdAnotherRef != null) adCallbacks.onAdLoadFailed(bMaxFeedAdAnotherRef, errorCode)
    }

    override fun onStatusChanged(errorCode: BMaxAdRequestStatus) {
        super.reportLoadFailed(errorCode)
    }

    /** Creates the feed auction loader for the current context.  */
    override fun onConfigReady() {
        // No renderer is created if the reference is missing or its context has been collected,
        // and adRenderer keeps its previous value.
        if (contextRef != null) {
            val context = contextRef!!.get()
            if (context != null) adRenderer = FeedAuctionLoader(context, this)
        }
    }

    private val adType = AdType.InfeedAdType
    public override fun createRenderer(): AdType {
        return adType
    }

}
