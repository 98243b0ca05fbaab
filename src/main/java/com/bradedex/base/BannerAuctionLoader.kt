/*
 * Runs one banner auction per loadAd call. It builds an adapter and an InternalAdapterInfo in
 * adapterMap for each waterfall and head-bidding config, then hands both groups to
 * AuctionStrategy. Each adapter's listener writes "loading", "loaded" or "failed" into adapterMap,
 * and AuctionStrategy reads those states. The AuctionStrategy callbacks and the head-bidding
 * completion check in onAdnComplete all call computeResult. computeResult picks the winner, and
 * completeAuction prices it, tells the losers, cancels the rest and passes the winner's view on.
 * Once a result is reported, the inherited loading flag makes later computeResult calls return at
 * once.
 */
package com.bradedex.base

import android.content.Context
import android.os.SystemClock
import android.view.View
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.configs.bean.TripartitePlatform
import com.bradedex.core.protocol.AdRequest
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBannerAdapterListener
import com.bradedex.sdk.adapters.BMaxBaseBannerAdapter
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Banner ad auction of the BMax SDK (absent from the tree; written from its caller BannerAdController and
 * the feed/native loaders it mirrors): head bidding (HB) + waterfall (PB) adapters through AuctionStrategy,
 * the single winner's view goes to the listener through onAdViewCreated.
 */
class BannerAuctionLoader(context: Context, listener: ViewListener) : AdAuctionLoader(context, listener) {

    /**
     * onAdViewCreated fires once per round with the winner's view; expandBanner and collapseBanner carry the
     * winner's display and display failure.
     */
    interface ViewListener : AdAuctionLoader.RequestListener2 {
        fun onAdViewCreated(view: View)
        fun expandBanner(view: View)
        fun collapseBanner(view: View)
    }

    /**
     * Null again at the start of each loadAd and set by computeResult. Any non-null value makes
     * isAdAvailable true and lets the listener callbacks report events.
     */
    var winnerAdapter: BMaxBaseBannerAdapter? = null
    private var auctionState: AuctionStrategy<BMaxBaseBannerAdapter>? = null
    /**
     * Keeps each adapter's listener; cancelAdLoad clears the map.
     */
    private val adapterListeners: MutableMap<BMaxBaseBannerAdapter, BMaxBannerAdapterListener> = HashMap()
    /**
     * Set from the config list sizes. Waterfall answers lower loadPbAdCount, loadPbAdCompleteCount
     * counts only filled waterfall answers, and loadHbAdCompleteCount counts head-bidding answers
     * of either outcome.
     */
    private var loadHbAdCount = 0
    private var loadPbAdCount = 0
    private var loadHbAdCompleteCount = 0
    private var loadPbAdCompleteCount = 0

    override val strategy: AdType = AdType.BannerAdType

    override val isAdAvailable: Boolean
        get() = winnerAdapter != null

    /**
     * Once there is a winner and stepIndex (the winner's bidPt) is 1, this returns adapterIndex.
     * For example, a fill of 120 with rs 0.75 gives 90. Otherwise the inherited limit applies.
     */
    override fun retryLimit(): Int = if (winnerAdapter != null && stepIndex == 1) adapterIndex else super.retryLimit()

    override fun getReportInfo(): InternalAdapterInfo? = if (winnerAdapter == null) null else adapterMap[winnerAdapter!!]

    override fun getAdView(): View? = winnerAdapter?.getAdView()

    override suspend fun loadAd(request: AdRequest, platformList: List<TripartitePlatform>, maxBiddingList: List<TripartitePlatform>, timeOut: Long) {
        try {
            // Clearing loading and the old winner lets computeResult run again for this round.
            loading = false
            winnerAdapter = null
            super.loadAd(request, platformList, maxBiddingList, timeOut)
            loadHbAdCount = 0; loadPbAdCount = 0; loadHbAdCompleteCount = 0; loadPbAdCompleteCount = 0
            val pbAdapters = arrayListOf<WaterfallStrategy.PassiveBidderAdapters<BMaxBaseBannerAdapter>>()
            val hbAdapters = arrayListOf<HeadBiddingStrategy.HeadBidderAdapters<BMaxBaseBannerAdapter>>()
            loadPbAdCount = platformList.size
            loadHbAdCount = maxBiddingList.size
            // Waterfall configs come first, then head-bidding ones, each paired with its flag.
            // Order within each group decides AuctionStrategy's ties, where the first of equal
            // prices wins.
            for ((isHbAd, configItem) in platformList.map { false to it } + maxBiddingList.map { true to it }) {
                try {
                    val config = AdapterAdConfiguration(context, configItem, configItem.name, request.adSize, isHbAd, placementId = request.sdk.adUnitId, requestId = request.requestId)
                    val adapter = AdapterFactory.createBannerAdapter(config) ?: continue
                    // weight becomes the waterfall price, ratio the rs factor used for
                    // adapterIndex, and sortOrder the bidPt copied into stepIndex.
                    adapterMap[adapter] = InternalAdapterInfo(statusCode, configItem.name, configItem.name, request.sdk.adUnitId, requestId = request.requestId, isHbAd = isHbAd, price = configItem.weight, rs = configItem.ratio, bidPt = configItem.sortOrder, appId = configItem.appId, url = configItem.url, packageName = configItem.packageName)
                    if (isHbAd) hbAdapters.add(HeadBiddingStrategy.HeadBidderAdapters(config, adapter, configItem.startTime, ::loadAdViaAdapter, adapterMap))
                    else pbAdapters.add(WaterfallStrategy.PassiveBidderAdapters(config, adapter, configItem.startTime, ::loadAdViaAdapter, adapterMap))
                } catch (e: Exception) {
                    Log.error(TAG, "configureAd error ", e)
                    CrashManager.instance.reportError(TAG, "configureAd", e)
                }
            }
            // With no adapters at all, the round ends at once with AdapterNotFound.
            if (pbAdapters.isEmpty() && hbAdapters.isEmpty()) {
                startAuctionTimer()
                loading = true
                listener.onStatusChanged(BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterNotFound())
                reportStatus(BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterNotFound())
            } else {
                auctionState = AuctionStrategy(hbAdapters, pbAdapters, adapterMap)
                // Both handlers ignore their argument; computeResult re-reads the state in
                // adapterMap.
                auctionState!!.loadLineItems({ computeResult() }, { computeResult() })
            }
        } catch (e: Exception) {
            Log.error(TAG, "loadAd error ", e)
            CrashManager.instance.reportError(TAG, "loadAd", e)
        }
    }

    /**
     * Zeroes the pricing fields, so retryLimit falls back to the inherited limit until the next
     * completeAuction.
     */
    override fun showAd() {
        adapterIndex = 0
        fillCount = 0
        stepIndex = 0
    }

    private fun computeResult() {
        try {
            val auction = auctionState ?: return
            // Waits until head bidding is finished (all answered, notifyBidLoaded or timeout), and
            // returns once this round has already reported.
            if (!auction.isBidAllFinished || loading) return
            auction.getWinBidAdapter()?.let { winnerAdapter = it }
            val entry = auction.getTopLoadedEntry()
            if (entry != null) {
                // Ties go to the waterfall entry, as in the feed and native auctions.
                val bidPrice = winnerAdapter?.getPrice2()
                // The waterfall entry wins ties. For example, waterfall 50 against bid 50 gives 0
                // >= 0, so the waterfall wins; against bid 60 it gives -10, so the bid stays.
                if (bidPrice == null || entry.value.price - bidPrice >= 0) winnerAdapter = entry.key
                // A loaded waterfall entry ends the auction even while other waterfall entries are
                // still loading.
                completeAuction(entry.value)
            } else if (auction.isWaterfallAllFinished) {
                if (winnerAdapter != null) {
                    completeAuction(null)
                } else {
                    startAuctionTimer()
                    loading = true
                    listener.onStatusChanged(BMaxAdRequestStatus.AuctionNoFill)
                    cancelAdLoad()
                    reportStatus(BMaxAdRequestStatus.AuctionNoFill)
                }
            }
        } catch (e: Exception) {
            Log.error(TAG, "computeResult error ", e)
            CrashManager.instance.reportError(TAG, "computeResult", e)
        }
    }

    private fun completeAuction(bestWaterfallItem: InternalAdapterInfo?) {
        try {
            val winner = winnerAdapter ?: return
            val info = adapterMap[winner]!!
            info.auctionLatency = SystemClock.elapsedRealtime() - loadStartTime!!
            info.loadLatency = requestTime
            // For example, a head-bidding winner bidding 120 with rs 0.75 gives fillCount 120 and
            // adapterIndex 90.
            fillCount = if (info.isHbAd) winner.getPrice2() else info.price
            stepIndex = info.bidPt
            adapterIndex = (fillCount * info.rs).toInt()
            if (info.isHbAd) {
                // The second price is the highest other loaded bid or the best waterfall entry;
                // with neither, it is fillCount - 1 (120 gives 119).
                winner.notifyPrice(fillCount, auctionState?.getSecondWinPrice(winner, info, bestWaterfallItem) ?: (fillCount - 1))
                // The losers are told the rs-scaled adapterIndex as the winning price, not
                // fillCount.
                auctionState?.notifyWinLoseItems(winner, adapterIndex)
            }
            AdEventManager.trackEvent(info, "adFill")
            // Removes every adapter that has not loaded and stops the auction; loading then blocks
            // later computeResult calls.
            cancelAdLoad()
            startAuctionTimer()
            loading = true
            val view = winner.getAdView()
            if (view != null) {
                (listener as ViewListener).onAdViewCreated(view)
            } else {
                // A winner without a view is reported as no fill, though winnerAdapter stays set.
                listener.onStatusChanged(BMaxAdRequestStatus.AuctionNoFill)
            }
        } catch (e: Exception) {
            Log.error(TAG, " SDK calling completeAuction got error!", e)
            CrashManager.instance.reportError(TAG, "completeAuction", e)
        }
    }

    /**
     * Only a head-bidding answer runs the check. For example, with 2 bids and 3 waterfall entries,
     * the bid side finishes after the second bid answers, once a waterfall entry has filled or
     * every waterfall entry has answered.
     */
    private fun onAdnComplete(isFilled: Boolean, adapterConfig: AdapterAdConfiguration) {
        if (adapterConfig.isHbAd) {
            loadHbAdCompleteCount++
        } else {
            if (isFilled) loadPbAdCompleteCount++
            loadPbAdCount--
        }
        // All HB adapters are done and a PB ad has filled or no PB ads are left.
        if (adapterConfig.isHbAd && loadHbAdCount - loadHbAdCompleteCount <= 0 && (loadPbAdCompleteCount > 0 || loadPbAdCount <= 0)) {
            // Posted to the main dispatcher, which runs it at once when already on the main
            // thread.
            CoroutineScope(Dispatchers.Main.immediate).launch {
                auctionState?.notifyBidLoaded()
                computeResult()
            }
        }
    }

    /**
     * Suspends until the adapter answers: true on load, false on failure or a thrown loadAd. The
     * isActive checks keep a second answer from resuming twice.
     */
    private suspend fun loadAdViaAdapter(adapterConfig: AdapterAdConfiguration, adapter: BMaxBaseBannerAdapter): Boolean = suspendCancellableCoroutine { continuation ->
        val bannerListener = object : BMaxBannerAdapterListener {
            override fun onLoadSuccess() {
                adapterMap[adapter]?.adapterState = "loaded"
                // Until the answer, networkLatency holds the start time set at 803; here it
                // becomes the elapsed time, for example 10_350 - 10_000 = 350.
                adapterMap[adapter]?.networkLatency = SystemClock.elapsedRealtime() - (adapterMap[adapter]?.networkLatency ?: 0)
                // Head bidders record their bid, and waterfall entries their configured price.
                adapterMap[adapter]?.originPrice = if (adapterMap[adapter]?.isHbAd == true) adapter.getPrice2() else adapterMap[adapter]?.price ?: 0
                AdEventManager.trackEvent(adapterMap[adapter], "networkFill")
                onAdnComplete(true, adapterConfig)
                if (continuation.isActive) continuation.resume(true)
            }

            override fun onLoadFailed(errorCode: BMaxAdRequestStatus.AdapterAdRequestStatus) {
                adapterMap[adapter]?.adapterState = "failed"
                adapterMap[adapter]?.networkLatency = SystemClock.elapsedRealtime() - (adapterMap[adapter]?.networkLatency ?: 0)
                adapterMap[adapter]?.errorCode = errorCode
                AdEventManager.trackEvent(adapterMap[adapter], "networkNoFill")
                onAdnComplete(false, adapterConfig)
                if (continuation.isActive) continuation.resume(false)
            }

            override fun onAdClicked() {
                // The gate only checks that some winner exists, not that this adapter is it.
                if (winnerAdapter != null) {
                    AdEventManager.trackEvent(adapterMap[adapter], "networkClick")
                    listener.onAuctionResult(HashMap())
                    AdEventManager.trackEvent(adapterMap[adapter], "click")
                }
            }

            override fun onAdImpression() {
                if (winnerAdapter != null) {
                    // The value stored is adapterIndex when the winner's bidPt was 1, otherwise
                    // the inherited limit.
                    adapterMap[adapter]?.winPrice = retryLimit()
                    AdEventManager.trackEvent(adapterMap[adapter], "impression")
                    listener.onAdLoaded()
                }
            }

            override fun onAdShown() {
                onAdDisplayed()
            }

            override fun onAdDisplayed() {
                // networkDisplay is tracked with or without a winner.
                AdEventManager.trackEvent(adapterMap[adapter], "networkDisplay")
                if (winnerAdapter != null) adapter.getAdView()?.let { (listener as ViewListener).expandBanner(it) }
            }

            override fun onAdDisplayFailed() {
                if (winnerAdapter != null) {
                    AdEventManager.trackEvent(adapterMap[adapter], "networkDisplayFailed")
                    adapter.getAdView()?.let { (listener as ViewListener).collapseBanner(it) }
                }
            }

            override fun onAdDismissed() {
                if (winnerAdapter != null) listener.onAdClosed()
            }
        }
        adapterListeners[adapter] = bannerListener
        // The state and start time are set before adapter.loadAd, so a callback that arrives
        // straight away finds them.
        adapterMap[adapter]?.adapterState = "loading"
        adapterMap[adapter]?.networkLatency = SystemClock.elapsedRealtime()
        AdEventManager.trackEvent(adapterMap[adapter], "networkLoad")
        try {
            adapter.loadAd(adapterConfig, bannerListener)
        } catch (e: Exception) {
            Log.error(TAG, "loadAdViaAdapter error ", e)
            CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e)
            // A throwing adapter counts as a failed answer, so the head-bidding count can still
            // finish; no networkNoFill event is sent.
            if (continuation.isActive) {
                adapterMap[adapter]?.adapterState = "failed"
                onAdnComplete(false, adapterConfig)
                continuation.resume(false)
            }
        }
    }

    /**
     * Adapters that loaded, the winner among them, are kept. cleanUp then empties both item lists
     * and makes AuctionStrategy ignore later results.
     */
    override fun cancelAdLoad() {
        Logger.log(TAG, "Cancelling Passive Bidder flow")
        adapterListeners.clear()
        auctionState?.waterfallItems?.filter { adapterMap[it.item]?.adapterState != "loaded" }?.forEach { removeCurrentAdapter(it.item) }
        auctionState?.bidItems?.filter { adapterMap[it.item]?.adapterState != "loaded" }?.forEach { removeCurrentAdapter(it.item) }
        auctionState?.cleanUp()
    }

    companion object {
        private val TAG: String = BannerAuctionLoader::class.java.simpleName
    }
}
