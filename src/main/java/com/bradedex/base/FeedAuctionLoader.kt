/*
 * Runs one feed ad auction across PB (WaterfallStrategy) and HB (HeadBiddingStrategy) adapters and
 * picks a single winner. loadAd turns both platform lists into adapters registered in adapterMap,
 * and AuctionStrategy drives their loads through loadAdViaAdapter, which suspends until each
 * adapter's listener reports success or failure. Finished loads update counters in onAdnComplete,
 * and both that path and the strategy's completion callbacks funnel into computeResult, which
 * weighs the HB winner against the top loaded waterfall entry. completeAuction then records
 * latencies and prices, notifies HB bidders, drops unloaded adapters and tells the listener, after
 * which attachViewConfiguration renders the winner. The loading flag is cleared at the start of
 * loadAd and set once a result or no-fill is reached, so later completions cannot decide the
 * auction twice.
 */
package com.bradedex.base

import android.content.Context
import android.os.SystemClock
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxAdViewConfiguration
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.configs.bean.TripartitePlatform
import com.bradedex.core.protocol.AdRequest
import com.bradedex.sdk.adapters.AdViewConfiguration
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBaseFeedAdapter
import com.bradedex.sdk.adapters.BMaxFeedAdapterListener
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

class FeedAuctionLoader(context: Context, listener: AuctionListenerBase) : AdAuctionLoader(context, listener) {

    /**
     * Chosen by computeResult and null until a fill is decided; every ad lifecycle callback below
     * forwards to the listener only while it is set.
     */
    var winnerAdapter: BMaxBaseFeedAdapter? = null
    /**
     * Created per load in startAdStrategy; before the first auction with adapters it is null, so
     * every ?. use on it silently does nothing.
     */
    private var auctionState: AuctionStrategy<BMaxBaseFeedAdapter>? = null
    /**
     * One listener object per adapter, stored when its load starts and emptied by cancelAdLoad.
     */
    private var adapterListeners: MutableMap<BMaxBaseFeedAdapter, BMaxFeedAdapterListener> = HashMap()
    /**
     * Time each adapter finished loading successfully, read by onAdImpression to compute
     * renderLatency.
     */
    private val loadEndTimes: MutableMap<BMaxBaseFeedAdapter, Long> = HashMap()

    /**
     * loadHbAdCount counts only HB adapters actually created, while loadPbAdCount starts at the
     * full PB platform list size and drops on each PB completion; the two complete counters tally
     * HB finishes and PB fills for onAdnComplete.
     */
    private var loadHbAdCount = 0
    private var loadPbAdCount = 0
    private var loadHbAdCompleteCount = 0
    private var loadPbAdCompleteCount = 0

    interface AuctionListenerBase : AdAuctionLoader.RequestListener2 {
        fun onAuctionComplete()
    }

    override val strategy: AdType = AdType.InfeedAdType

    override val isAdAvailable: Boolean = true

    /**
     * While a winner exists and its bidPt (copied into stepIndex) is 1, the adjusted price from
     * completeAuction is returned instead of the base limit; onAdImpression stores this value as
     * winPrice, and showAd resetting stepIndex to 0 falls back to super.
     */
    override fun retryLimit(): Int {
        return if (winnerAdapter != null && this.stepIndex == 1) {
            this.adapterIndex
        } else {
            super.retryLimit()
        }
    }

    /**
     * Report data for the winner only; null before a winner is chosen.
     */
    override fun getReportInfo(): InternalAdapterInfo? {
        return if (winnerAdapter == null) null else adapterMap[this.winnerAdapter!!]
    }

    override suspend fun loadAd(adRequest: AdRequest, platforms: List<TripartitePlatform>, hbPlatforms: List<TripartitePlatform>, loadCount: Long) {
        try {
            // Cleared first so computeResult can act for this new auction, since a previous
            // auction leaves it true.
            this.loading = false
            super.loadAd(adRequest, platforms, hbPlatforms, loadCount)
            // Zeroed after super.loadAd and before configuring, because configurePbAds and
            // configureHbAds set the totals that onAdnComplete counts against.
            this.resetCounters()
            val pbAdapters = configurePbAds(platforms)
            val hbAdapters = configureHbAds(hbPlatforms)
            // With no adapter created on either side no strategy starts and the request ends at
            // once as AdapterNotFound; loading is set so no late callback computes a result.
            if (pbAdapters.isEmpty() && hbAdapters.isEmpty()) {
                this.startAuctionTimer()
                this.loading = true
                listener.onStatusChanged(BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterNotFound())
                reportStatus(BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterNotFound())
            } else {
                this.startAdStrategy(pbAdapters, hbAdapters)
            }
        } catch (e: Exception) {
            Log.error(TAG, "loadAd error ", e)
            CrashManager.instance.reportError(TAG, "loadAd", e)
        }
    }

    private fun resetCounters() {
        this.loadHbAdCount = 0
        this.loadPbAdCount = 0
        this.loadHbAdCompleteCount = 0
        this.loadPbAdCompleteCount = 0
    }

    /**
     * Clears the price fields after a show so retryLimit falls back to the base limit; the winner
     * reference itself stays in place.
     */
    override fun showAd() {
        this.winnerAdapter?.let { winnerAdapter = it }
        adapterIndex = 0
        fillCount = 0
        stepIndex = 0
    }

    private suspend fun startAdStrategy(pbAdapters: ArrayList<WaterfallStrategy.PassiveBidderAdapters<BMaxBaseFeedAdapter>>, hbAdapters: ArrayList<HeadBiddingStrategy.HeadBidderAdapters<BMaxBaseFeedAdapter>>) {
        auctionState = AuctionStrategy(hbAdapters, pbAdapters, this.adapterMap)
        log("loadAdStrategy started")
        // Both completion callbacks only re-run computeResult, which itself decides whether enough
        // has finished to pick a winner.
        auctionState!!.loadLineItems(::hbAuctionComplete, ::pbAuctionComplete)
    }

    private fun hbAuctionComplete(adapter: HeadBiddingStrategy.HeadBidderAdapters<BMaxBaseFeedAdapter>?) {
        log("HB auction complete :" + adapter?.item)
        computeResult()
    }

    private fun pbAuctionComplete(adapter: WaterfallStrategy.PassiveBidderAdapters<BMaxBaseFeedAdapter>?) {
        log("PB auction complete :" + adapter?.item)
        computeResult()
    }

    /**
     * Acts once every HB bidder has finished: a loaded waterfall entry is compared with the HB
     * winner; otherwise, when the waterfall is exhausted, the HB winner alone completes the
     * auction or it ends as no-fill. If the waterfall is still running with nothing loaded,
     * nothing happens and a later callback calls again.
     */
    private fun computeResult() {
        try {
            val isBidAllFinished = auctionState?.isBidAllFinished
            val isWaterfallAllFinished = auctionState?.isWaterfallAllFinished
            Log.debugChunked(TAG, "computeResult isBidAllFinished:$isBidAllFinished  mIsComputeResult:$loading")
            // A null finished flag, when auctionState is null, does not stop here; loading true
            // means a result was already given.
            if (isBidAllFinished == false || loading) {
                return
            }

            val winBidAdapter = auctionState?.getWinBidAdapter()
            // The HB winner becomes the first candidate; winnerAdapter is only overwritten when a
            // bid winner exists.
            if (winBidAdapter != null) {
                winnerAdapter = winBidAdapter as BMaxBaseFeedAdapter
            }

            auctionState?.getTopLoadedEntry()?.let { entry ->
                log("compare price using waterfall and bid ")
                // the bid winner is kept only when its price beats the best waterfall price
                val bidPrice = winnerAdapter?.getPrice2()
                // Ties go to the waterfall: waterfall 120 against a bid of 100 or 120 keeps the
                // waterfall adapter, a bid of 150 keeps the bid winner, and with no bid price the
                // waterfall wins.
                val winnerBid = if (bidPrice == null || entry.value.price - bidPrice >= 0) entry.key else winnerAdapter
                winnerAdapter = winnerBid
                // The waterfall entry's info is passed on so getSecondWinPrice can see it when an
                // HB adapter wins.
                completeAuction(entry.value)
                return
            }

            log("isWaterfallAllFinished = $isWaterfallAllFinished")

            // Only once every waterfall item has ended without a load can the HB winner win alone
            // or the request end without fill.
            if (isWaterfallAllFinished == true) {
                if (winnerAdapter != null) {
                    log("bid item win .")
                    completeAuction(null)
                } else {
                    log("no waterfall item can be used.")
                    this.startAuctionTimer()
                    this.loading = true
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

    /**
     * Finalises the chosen winner: stamps latencies, fixes prices, notifies HB bidders, drops
     * unloaded adapters and signals the listener. Does nothing without a winner; a missing
     * adapterMap entry or loadStartTime throws at !! and is only logged, so the listener is then
     * not told.
     */
    private fun completeAuction(bestWaterfallItem: InternalAdapterInfo?) {
        try {
            val winner = winnerAdapter
            if (winner != null) {
                val info = adapterMap[winnerAdapter!!]!!
                info.auctionLatency = SystemClock.elapsedRealtime() - this.loadStartTime!!
                info.loadLatency = requestTime
                // HB winners use their live price, PB winners the configured weight stored as
                // price.
                fillCount = if (info.isHbAd) winner.getPrice2() else info.price
                stepIndex = info.bidPt
                // Adjusted price truncated to Int: fillCount 200 with rs 0.8 gives 160; this is
                // what retryLimit returns when stepIndex is 1.
                adapterIndex = (fillCount * info.rs).toInt()
                Log.debugChunked(TAG, "mBidState:$stepIndex     mADNPrice: $fillCount      mWinAuctionPrice: $adapterIndex")

                if (info.isHbAd) {
                    val secondWinPrice = auctionState?.getSecondWinPrice(winner, info, bestWaterfallItem)
                    log("secondWinPrice $secondWinPrice")
                    // Without a second price, one below the winning price is sent: 200 becomes
                    // 199.
                    winner.notifyPrice(fillCount, secondWinPrice ?: (fillCount - 1))
                    // Win/lose notification uses the adjusted price, not the raw fillCount.
                    auctionState?.notifyWinLoseItems(winner, adapterIndex)
                }

                AdEventManager.trackEvent(info, "adFill")
                // Only adapters not in the loaded state are removed, so the winner survives for
                // display.
                cancelAdLoad()
                this.startAuctionTimer()
                // Set before onAuctionComplete, so any computeResult reached during that call
                // returns early.
                this.loading = true
                (listener as AuctionListenerBase).onAuctionComplete()
            }
        } catch (e: Exception) {
            Log.error(TAG, " SDK calling completeAuction got error!", e)
            CrashManager.instance.reportError(TAG, "completeAuction", e)
        }
    }

    /**
     * Counts one finished load and checks whether the HB side is done; only HB completions can
     * trigger computeResult here, PB completions just adjust counts. Example with 2 HB and 3 PB:
     * one PB fill gives complete 1 and count 2, then the second HB finish gives 2 - 2 <= 0 with a
     * fill, so the result is computed.
     */
    private fun onAdnComplete(isFilled: Boolean, adRequest: AdapterAdConfiguration, adapter: BMaxBaseFeedAdapter) {
        Log.debugChunked(TAG, "AdnComplete  isHbAd: ${adRequest.isHbAd}  loadHbAdCount: $loadHbAdCount   loadHbAdCompleteCount:$loadHbAdCompleteCount   loadPbAdCount: $loadPbAdCount    loadPbAdCompleteCount:$loadPbAdCompleteCount")
        if (adRequest.isHbAd) {
            loadHbAdCompleteCount++
        } else {
            // The PB count drops on every PB finish, filled or not, while the fill counter rises
            // only on fills.
            if (isFilled) loadPbAdCompleteCount++
            loadPbAdCount--
        }
        // all HB adapters are done and a PB ad has filled or no PB ads are left
        if (loadHbAdCount - loadHbAdCompleteCount <= 0 && ((loadPbAdCompleteCount > 0 || loadPbAdCount <= 0) && adRequest.isHbAd)) {
            Log.debugChunked(TAG, "AdnComplete  loadHbAdCount: $loadHbAdCount     loadPbAdCount: $loadPbAdCount   hbAdnAllComplete to computeResult")
            // Runs on the main thread, inline when already there; notifyBidLoaded is called before
            // computeResult reads the strategy's finished flags.
            CoroutineScope(Dispatchers.Main.immediate).launch {
                auctionState?.notifyBidLoaded()
                computeResult()
            }
        }
    }

    /**
     * Builds one waterfall item per platform whose adapter the factory can create, yet
     * loadPbAdCount is the full list size even when adapters are skipped. A failing item,
     * including a null adRequest throwing at !!, is logged and the loop goes on.
     */
    private fun configurePbAds(platforms: List<TripartitePlatform>): ArrayList<WaterfallStrategy.PassiveBidderAdapters<BMaxBaseFeedAdapter>> {
        val items = arrayListOf<WaterfallStrategy.PassiveBidderAdapters<BMaxBaseFeedAdapter>>()
        loadPbAdCount = platforms.size
        for (configItem in platforms) {
            try {
                val className = configItem.name
                val adapterConfig = AdapterAdConfiguration(context, configItem, className, adRequest!!.adSize, false, configItem.status, configItem.successCount, configItem.requestCount, adRequest!!.sdk.adUnitId, adRequest!!.requestId)
                val adapter = AdapterFactory.createFeedAdapter(adapterConfig)
                if (adapter != null) {
                    // Registered in adapterMap before wrapping, because the strategy item and
                    // loadAdViaAdapter look up state there.
                    adapterMap[adapter] = InternalAdapterInfo(statusCode, className, className, adRequest!!.sdk.adUnitId, requestId = adRequest!!.requestId, isHbAd = false, price = configItem.weight, rs = configItem.ratio, bidPt = configItem.sortOrder, appId = configItem.appId, url = configItem.url, packageName = configItem.packageName)
                    items.add(WaterfallStrategy.PassiveBidderAdapters(adapterConfig, adapter, configItem.startTime, ::loadAdViaAdapter, adapterMap))
                }
            } catch (e: Exception) {
                Log.error(TAG, "configurePBAd error ", e)
                CrashManager.instance.reportError(TAG, "configurePBAd", e)
            }
        }
        return items
    }

    /**
     * Same as configurePbAds but flagged as HB; loadHbAdCount grows only for created adapters, so
     * onAdnComplete waits for exactly those.
     */
    private fun configureHbAds(platforms: List<TripartitePlatform>): ArrayList<HeadBiddingStrategy.HeadBidderAdapters<BMaxBaseFeedAdapter>> {
        val items = arrayListOf<HeadBiddingStrategy.HeadBidderAdapters<BMaxBaseFeedAdapter>>()
        loadHbAdCount = 0
        for (configItem in platforms) {
            try {
                val className = configItem.name
                val adapterConfig = AdapterAdConfiguration(context, configItem, className, adRequest!!.adSize, true, requestId = adRequest!!.requestId, placementId = adRequest!!.sdk.adUnitId)
                val adapter = AdapterFactory.createFeedAdapter(adapterConfig)
                if (adapter != null) {
                    adapterMap[adapter] = InternalAdapterInfo(statusCode, className, className, adRequest!!.sdk.adUnitId, requestId = adRequest!!.requestId, isHbAd = true, price = configItem.weight, rs = configItem.ratio, bidPt = configItem.sortOrder, appId = configItem.appId, url = configItem.url, packageName = configItem.packageName)
                    items.add(HeadBiddingStrategy.HeadBidderAdapters(adapterConfig, adapter, configItem.startTime, ::loadAdViaAdapter, adapterMap))
                    loadHbAdCount++
                }
            } catch (e: Exception) {
                Log.error(TAG, "configureHBAd error ", e)
                CrashManager.instance.reportError(TAG, "configureHBAd", e)
            }
        }
        return items
    }

    /**
     * Starts one adapter load and suspends until its listener reports success (true) or failure
     * (false), or until loadAd throws synchronously (false). networkLatency first holds the start
     * timestamp and is turned into a duration by whichever load callback arrives.
     */
    private suspend fun loadAdViaAdapter(adapterConfig: AdapterAdConfiguration, adapter: BMaxBaseFeedAdapter): Boolean = suspendCancellableCoroutine { continuation ->
        val feedListener = object : BMaxFeedAdapterListener {
            override fun onLoadSuccess() {
                try {
                    adapterMap[adapter]?.adapterState = "loaded"
                    // loadStartTime held the start timestamp set before adapter.loadAd and is replaced by
                    // the load duration: started at 10000 and loaded at 10450 gives 450.
                    adapterMap[adapter]?.networkLatency = SystemClock.elapsedRealtime() - adapterMap[adapter]!!.networkLatency!!
                    loadEndTimes[adapter] = SystemClock.elapsedRealtime()
                    try {
                        // HB adapters report their own price, PB adapters use the configured price
                        // or 0 when none; a pricing error is sent as a custom event and the
                        // success path continues.
                        adapterMap[adapter]?.originPrice = if (adapterMap[adapter]?.isHbAd == true) {
                            adapter.getPrice2()
                        } else if (adapterMap[adapter]?.price != null) {
                            adapterMap[adapter]!!.price!!
                        } else {
                            0
                        }
                    } catch (e: Exception) {
                        Log.error(TAG, "onLoadSuccess on getEcpm error ", e)
                        CustomEventManager.fireCustomEvent("catch", JSONObject().put("className", TAG).put("methodName", "loadAdViaAdapter").put("msg", "onLoadSuccess on getEcpm error ").put("ThrowableMessage", e.message).put("ThrowableStackTrace", android.util.Log.getStackTraceString(e)))
                    }

                    AdEventManager.trackEvent(adapterMap[adapter], "networkFill")
                    // Counters are updated before the strategy's coroutine is resumed.
                    onAdnComplete(true, adapterConfig, adapter)
                    continuation.resume(true)
                    log("${adapterMap[adapter]?.adnName} load success  isHbAd = ${adapterMap[adapter]?.isHbAd}")
                } catch (e: Exception) {
                    Log.error(TAG, "onLoadSuccess error ", e)
                    CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onLoadSuccess error").toString())
                }
            }

            // This and the other lifecycle callbacks check only that some winner exists, not that
            // this adapter is the winner.
            override fun onAdClicked() {
                try {
                    if (winnerAdapter != null) {
                        AdEventManager.trackEvent(adapterMap[adapter], "networkClick")
                        listener.onAuctionResult(HashMap())
                        AdEventManager.trackEvent(adapterMap[adapter], "click")
                    }
                    log("${adapterMap[adapter]?.adnName} ad clicked")
                } catch (e: Exception) {
                    Log.error(TAG, "onAdClicked error ", e)
                    CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdClicked error").toString())
                }
            }

            override fun onAdImpression() {
                try {
                    if (winnerAdapter != null) {
                        // Throws if this adapter never recorded a load end time; the catch logs it
                        // and the rest, including onAdLoaded, is skipped.
                        adapterMap[adapter]?.renderLatency = SystemClock.elapsedRealtime() - loadEndTimes[adapter]!!
                        // The adjusted price when stepIndex is 1, else the base retry limit.
                        adapterMap[adapter]?.winPrice = retryLimit()
                        AdEventManager.trackEvent(adapterMap[adapter], "impression")
                        listener.onAdLoaded()
                    }
                    log("${adapterMap[adapter]?.adnName} ad impression")
                } catch (e: Exception) {
                    Log.error(TAG, "onAdImpression error ", e)
                    CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdImpression error").toString())
                }
            }

            override fun onAdDisplayed() {
                try {
                    AdEventManager.trackEvent(adapterMap[adapter], "networkDisplay")
                    if (winnerAdapter != null) {
                        listener.onAdFailed()
                    }
                    log("${adapterMap[adapter]?.adnName} ad displayed")
                } catch (e: Exception) {
                    Log.error(TAG, "onAdDisplayed error ", e)
                    CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdDisplayed error").toString())
                }
            }

            override fun onAdDisplayFailed() {
                try {
                    if (winnerAdapter != null) {
                        AdEventManager.trackEvent(adapterMap[adapter], "networkDisplayFailed")
                        listener.onAdClicked()
                    }
                    log("${adapterMap[adapter]?.adnName} ad displayed failed")
                } catch (e: Exception) {
                    Log.error(TAG, "onAdDisplayFailed error ", e)
                    CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdDisplayFailed error").toString())
                }
            }

            override fun onAdDismissed() {
                try {
                    if (winnerAdapter != null) {
                        listener.onAdClosed()
                    }
                    log("${adapterMap[adapter]?.adnName} ad dismissed")
                } catch (e: Exception) {
                    Log.error(TAG, "onAdDismissed error ", e)
                    CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdDismissed error").toString())
                }
            }

            override fun onLoadFailed(errorCode: BMaxAdRequestStatus.AdapterAdRequestStatus) {
                try {
                    adapterMap[adapter]?.adapterState = "failed"
                    // Converts the start timestamp into a duration as on success; no loadEndTimes
                    // entry is written for failures.
                    adapterMap[adapter]?.networkLatency = SystemClock.elapsedRealtime() - adapterMap[adapter]!!.networkLatency!!
                    adapterMap[adapter]?.errorCode = errorCode
                    AdEventManager.trackEvent(adapterMap[adapter], "networkNoFill")
                    onAdnComplete(false, adapterConfig, adapter)
                    continuation.resume(false)
                    log("${adapterMap[adapter]?.adnName} load failure  isHbAd = ${adapterMap[adapter]?.isHbAd}  Msg: ${errorCode.message}")
                } catch (e: Exception) {
                    Log.error(TAG, "onLoadFailed error ", e)
                    CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onLoadFailed error").toString())
                }
            }
        }

        try {
            adapterListeners[adapter] = feedListener
            adapterMap[adapter]?.adapterState = "loading"
            adapterMap[adapter]?.networkLatency = SystemClock.elapsedRealtime()
            AdEventManager.trackEvent(adapterMap[adapter], "networkLoad")
            adapter.loadAd(adapterConfig, feedListener)
            log("${adapterMap[adapter]?.adnName} load started  (isHbAd:${adapterMap[adapter]?.isHbAd})")
        } catch (e: Exception) {
            Log.error(TAG, "loadAdViaAdapter error ", e)
            CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e)
            // Resumed only if no listener callback already did so and the coroutine was not
            // cancelled; networkLatency stays a raw start timestamp on this path.
            if (continuation.isActive) {
                adapterMap[adapter]?.adapterState = "failed"
                onAdnComplete(false, adapterConfig, adapter)
                continuation.resume(false)
            }
        }
    }

    private fun log(message: String?, throwable: Exception? = null) {
        Logger.log(TAG, message, throwable)
    }

    /**
     * Drops listener references and removes every waterfall and bid adapter that did not load,
     * leaving loaded ones such as the winner; called on completion and on no-fill.
     */
    override fun cancelAdLoad() {
        log("Cancelling Passive Bidder flow")
        adapterListeners.clear()

        auctionState?.waterfallItems?.filter { adapterMap[it.item]?.adapterState != "loaded" }?.forEach {
            removeCurrentAdapter(it.item)
        }

        auctionState?.bidItems?.filter { adapterMap[it.item]?.adapterState != "loaded" }?.forEach {
            removeCurrentAdapter(it.item)
        }

        auctionState?.cleanUp()
    }

    /**
     * Renders the winner into the configuration's parent view and tracks it; a no-op without a
     * winner, so it belongs after onAuctionComplete, and a null configuration passes a null parent
     * view.
     */
    fun attachViewConfiguration(viewConfiguration: BMaxAdViewConfiguration?) {
        winnerAdapter?.loadAdView(AdViewConfiguration(context, viewConfiguration?.parentView))
        winnerAdapter?.let { AdEventManager.trackEvent(adapterMap[it], "networkTriggerDisplay") }
    }

    companion object {
        private val TAG: String = FeedAuctionLoader::class.java.simpleName
    }
}
