/*
 * Drives a rewarded video ad on top of AdManager. onConfigReady builds a RewardedAdLoader from the
 * held context as adRenderer, and its callbacks come back through the RewardedLoaderListener
 * overrides, which relay them to the RewardCallbacks listener with its current rewardedAd. Loading
 * always asks the base class for the full screen size. warnIfBusy lets a show through only from
 * STATE_LOADED, fires EVENT_AD_SHOW_CALLED and triggers display only if that event is accepted.
 * The close paths fire EVENT_AD_DISMISS, which the transition added here maps from STATE_RENDERED
 * back to STATE_CREATED.
 */
package com.bradedex.base

import com.bradedex.ads.AdSize
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxRewardedVideoAd
import com.bradedex.ads.BMaxRewardedVideoAd.RewardCallbacks
import com.bradedex.core.protocol.AdRequest
import com.bradedex.utils.FiniteStateMachine
import com.bradedex.utils.Logger
import java.util.HashMap

/**
 * Controls loading and showing of a rewarded video ad.
 */
class RewardedVideoController : AdManager<BMaxRewardedVideoAd>(), RewardedAdLoader.RewardedLoaderListener {
    /**
     * Relays to the listener's onAdImpression. Like the other relays, it is skipped when the
     * listener holds no ad.
     */
    override fun onAdLoaded() {
        (listener as RewardCallbacks).rewardedAd?.let {
            (listener as RewardCallbacks).onAdImpression(
                it
            )
        }
    }

    override fun onFetchError(requestStatus: BMaxAdRequestStatus) {
        // Only this failure path checks for a missing listener before the cast.
        if (listener != null) {
            (listener as RewardCallbacks).rewardedAd?.let {
                (listener as RewardCallbacks).onAdLoadFailed(
                    it,
                    requestStatus
                )
            }
        }
    }

    override fun onLoadFailed(requestStatus: BMaxAdRequestStatus) {
        (listener as RewardCallbacks).rewardedAd?.let {
            (listener as RewardCallbacks).onAdLoadFailed(
                it,
                requestStatus
            )
        }
    }

    override fun createRenderer(): AdType {
        // AdManager gets the rewarded type from here.
        return AdType.RewardedAdType
    }

    override fun onConfigReady() {
        // If the context is gone, no loader is built and adRenderer keeps its previous value.
        contextRef?.get()?.let { adRenderer = RewardedAdLoader(it, this) }
    }

    override fun notifyLoadSucceeded() {
        (listener as RewardCallbacks).rewardedAd?.let {
            (listener as RewardCallbacks).onAdLoadSucceeded(
                it
            )
        }
    }

    /**
     * Relays to the listener's onAdDisplayed.
     */
    override fun onAdFailed() {
        (listener as RewardCallbacks).rewardedAd?.let {
            (listener as RewardCallbacks).onAdDisplayed(
                it
            )
        }
    }

    val isAdReady: Boolean
        get() = adRenderer?.isAdAvailable == true

    override fun onRewardVideoComplete() {
        (listener as RewardCallbacks).rewardedAd?.let {
            (listener as RewardCallbacks).onVideoPlayComplete(
                it
            )
        }
    }

    override suspend fun fetchAd(request: AdRequest) {
        // Only fires a loadAd tracker with the request id and the rewarded type code.
        SdkEventManager
            .fireTrackers(
                "loadAd", request.requestId,
                AdType.toAdTypeCode(AdType.RewardedAdType).toString()
            )
    }

    override suspend fun loadAd(adSize: AdSize?) {
        // The adSize argument is not used. The base class always gets the screen's width and
        // height, for example 1080 by 2340 on such a display.
        val displaySize: ScreenMetrics = DisplayUtils.getScreenSize()
        super.loadAd(AdSize(displaySize.width, displaySize.height))
    }

    override fun onAdClicked() {
        // Calls the renderer's showAd, fires EVENT_AD_DISMISS and then relays onAdDisplayFailed to
        // the listener, in that order.
        adRenderer?.showAd()
        stateMachine.handleEvent("EVENT_AD_DISMISS")
        (listener as RewardCallbacks).rewardedAd?.let {
            (listener as RewardCallbacks).onAdDisplayFailed(
                it
            )
        }
    }

    override fun onAdClosed() {
        // The dismiss event is fired first, so from STATE_RENDERED the machine is already in
        // STATE_CREATED when the listener's onAdDismissed runs. The renderer's showAd is called
        // last.
        stateMachine.handleEvent("EVENT_AD_DISMISS")
        (listener as RewardCallbacks).rewardedAd?.let {
            (listener as RewardCallbacks).onAdDismissed(
                it
            )
        }
        adRenderer?.showAd()
    }

    /**
     * Passes the reward event map, which may be null, to the listener unchanged.
     */
    override fun onRewardsUnlocked(rewardedEvent: Map<Any, Any?>?) {
        (listener as RewardCallbacks).rewardedAd?.let {
            (listener as RewardCallbacks).onRewardsUnlocked(
                it,
                rewardedEvent
            )
        }
    }

    override fun onAuctionComplete() {
        // Delegates to the base class's onLoadSuccess.
        super.onLoadSuccess()
    }

    override fun onAuctionResult(map: HashMap<String, Any>) {
        (listener as RewardCallbacks).rewardedAd?.let {
            (listener as RewardCallbacks).onAdClicked(
                it,
                map
            )
        }
    }

    override fun initStateTransitions(finiteStateMachine: FiniteStateMachine<String, String>) {
        // Keeps the base transitions from the super call and adds the one that lets both close
        // paths leave STATE_RENDERED.
        super.initStateTransitions(finiteStateMachine)
        finiteStateMachine.addTransition(
            "STATE_RENDERED",
            "EVENT_AD_DISMISS", "STATE_CREATED"
        )
    }

    override fun onStatusChanged(errorCode: BMaxAdRequestStatus) {
        super.reportLoadFailed(errorCode)
    }

    fun warnIfBusy(adEvent: String = "EVENT_AD_SHOW_CALLED") {
        // The showAd tracker fires before any state check, so refused calls are counted too.
        SdkEventManager
            .fireTrackers(
                "showAd", adRenderer?.getReportInfo()?.requestId.orEmpty(),
                AdType.toAdTypeCode(AdType.RewardedAdType).toString()
            )
        // Any state other than STATE_LOADED or STATE_RENDERED logs the load-first message and
        // returns.
        if (stateMachine.currentState != "STATE_LOADED" && stateMachine.currentState != "STATE_RENDERED") {
            Logger.log(
                1,
                "[BMaxSDK]",
                "load() must be called and given the onAdLoadSucceeded callback before trying to show the ad"
            )
            return
        }

        // STATE_RENDERED means a show is already in progress, so only STATE_LOADED gets past this
        // point.
        when (stateMachine.currentState) {
            "STATE_RENDERED" -> {
                Logger.log(
                    1, "[BMaxSDK]", "Ad Show has been called. Please wait for the ad lifecycle to complete."
                )
                return
            }
        }

        // Display is triggered only if the state machine accepts EVENT_AD_SHOW_CALLED. The cast
        // takes adRenderer to be the RewardedAdLoader set in onConfigReady.
        if (stateMachine.handleEvent("EVENT_AD_SHOW_CALLED")) {
            (adRenderer as RewardedAdLoader).triggerDisplay()
        }
    }

    private fun msgInfo(adEvent: String?) {
        if (stateMachine.currentState != "STATE_LOADED") {
            Logger.log(
                1,
                "[BMaxSDK]",
                "load() must be called and given the onAdLoadSucceeded callback before trying to show the ad"
            )
            return
        }
        when (adEvent) {
            "EVENT_AD_SHOW_CALLED" -> Logger.log(
                1, "[BMaxSDK]", "Ad Show has been called. Please wait for the ad lifecycle to complete."
            )
        }
    }

}
