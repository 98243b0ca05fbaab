package com.bradedex.base

import com.bradedex.ads.AdSize
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxFeedAd
import com.bradedex.ads.BMaxFeedAd.FeedCallbacks
import com.bradedex.core.protocol.AdRequest
import com.bradedex.utils.Logger
import java.util.HashMap

class FeedAdController : AdManager<BMaxFeedAd?>(), FeedAuctionLoader.AuctionListener {

    override suspend fun loadAd(adSize: AdSize) {
        super.loadAd(adSize)
    }

    override suspend fun fetchAd(adRequest: AdRequest) {
        // Fetching here only fires the "loadAd" tracker for this request id.
        SdkEventManager.fireTrackers("loadAd", adRequest.requestId, AdType.toAdTypeCode(AdType.InfeedAdType).toString())
    }

    override fun destroyAd() {
        super.onLoadSuccess()
    }

    override fun onAdExpanded() {
        // The listener2 cast is unchecked, so a listener that isn't FeedCallbacks throws
        // ClassCastException. Every callback in this class drops the event when feedAdRef is null.
        val adCallbacks = listener2 as FeedCallbacks
        val bMaxFeedAdAnotherRef = adCallbacks.feedAdRef
        if (bMaxFeedAdAnotherRef != null) {
            adCallbacks.onAdDisplayed(bMaxFeedAdAnotherRef)
        }
    }

    override fun onAdCollapsed() {
        val s = adRenderer2?.reportInfo?.requestId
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
            val adRenderer3 = adRenderer2 as FeedAuctionLoader
            adRenderer3.attachViewConfiguration(adUnit2?.viewConfiguration)
        }
    }

    override fun onAdClicked() {
        val bMaxFeedAdRef = listener2 as FeedCallbacks
        val bMaxFeedAdAnotherRef = bMaxFeedAdRef.feedAdRef
        if (bMaxFeedAdAnotherRef != null) {
            bMaxFeedAdRef.notifyAdClick(bMaxFeedAdAnotherRef)
        }
    }

    override fun onAdClosed() {
    }

    /** Invoked when the ad was loaded to the ad renderer.  */
    override fun onAdLoaded() {
        val adCallbacks = listener2 as FeedCallbacks
        val bMaxFeedAdAnotherRef = adCallbacks.feedAdRef
        if (bMaxFeedAdAnotherRef != null) adCallbacks.notifyAdLoadSucceeded(bMaxFeedAdAnotherRef)
    }

    override fun onAdFailed() {
        val bMaxFeedAdRef = listener2 as FeedCallbacks
        val bMaxFeedAdAnotherRef = bMaxFeedAdRef.feedAdRef
        if (bMaxFeedAdAnotherRef != null) bMaxFeedAdRef.onAdDisplayFailed(bMaxFeedAdAnotherRef)
    }

    /**
     * Invoked when the ad failed to load.
     *
     * @param errorCode specifies the [BMaxAdRequestStatus] failure status.
     */
    override fun onFetchError(errorCode: BMaxAdRequestStatus) {
        // Only this callback tolerates a null listener2. The others cast with `as` and throw on
        // null.
        if (listener2 != null) {
            val bMaxFeedAdRef = listener2 as FeedCallbacks
            val bMaxFeedAdAnotherRef = bMaxFeedAdRef.feedAdRef
            if (bMaxFeedAdAnotherRef != null) {
                bMaxFeedAdRef.notifyAdLoadFailed(bMaxFeedAdAnotherRef, errorCode)
            }
        }
    }

    /**
     * Callback from the auction.
     *
     * @param keyValuePairs key value pairs of the auction result.
     */
    override fun onAuctionResult(keyValuePairs: HashMap<String, Any>) {
        val adCallbacks = listener2 as FeedCallbacks
        val bMaxFeedAdAnotherRef = adCallbacks.feedAdRef
        if (bMaxFeedAdAnotherRef != null) adCallbacks.notifyAdClicked(bMaxFeedAdAnotherRef, keyValuePairs)
    }

    /**
     * Called when the ad fails to load into the ad renderer.
     *
     * @param errorCode specifies the [BMaxAdRequestStatus] failure status.
     */
    override fun onLoadFailed(errorCode: BMaxAdRequestStatus) {
        val adCallbacks = listener2 as FeedCallbacks
        val bMaxFeedAdAnotherRef = adCallbacks.feedAdRef
        if (bMaxFeedAdAnotherRef != null) adCallbacks.notifyAdLoadFailed(bMaxFeedAdAnotherRef, errorCode)
    }

    override fun onRenderFailed(errorCode: BMaxAdRequestStatus) {
        super.notifyLoadError(errorCode)
    }

    /** Creates the feed auction loader for the current context.  */
    override fun onConfigReady() {
        // No renderer is created if the reference is missing or its context has been collected,
        // and adRenderer2 keeps its previous value.
        if (contextRef2 != null) {
            val context = contextRef2!!.get()
            if (context != null) adRenderer2 = FeedAuctionLoader(context, this)
        }
    }

    private val adType = AdType.InfeedAdType
    public override fun createRenderer(): AdType {
        return adType
    }

}
