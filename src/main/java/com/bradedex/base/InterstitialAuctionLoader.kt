/*
 * Runs one interstitial request as an auction between header-bidding (HB) adapters and
 * passive-bidder waterfall (PB) adapters, and keeps the winner in currentAdapter for display.
 * loadAd builds adapters from the two config lists, records each in adapterMap and hands them to
 * AuctionStrategy, which loads them through loadAdViaAdapter. Each adapter's listener updates its
 * adapterMap record and the load counters, and HB and PB completions lead to computeResult.
 * computeResult weighs the bid winner against the top loaded waterfall entry and either calls
 * completeAuction or reports no fill. The inherited loading flag is shared state: once it is set,
 * later completions cannot produce a second result, and triggerDisplay then shows the winner while
 * the same listeners forward its display events.
 */
package com.bradedex.base

import android.content.Context
import android.os.SystemClock
import com.bradedex.ads.AppDownloadData
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxAdRequestStatus.AdapterAdRequestStatus.AdapterNotFound
import com.bradedex.ads.BMaxAdRequestStatus.AuctionNoFill
import com.bradedex.base.HeadBiddingStrategy.HeadBidderAdapters
import com.bradedex.base.WaterfallStrategy.PassiveBidderAdapters
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.configs.bean.TripartitePlatform
import com.bradedex.core.protocol.AdRequest
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBaseInterstitialAdapter
import com.bradedex.sdk.adapters.BMaxInterstitialAdapterListener
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.coroutines.resume

/**
 *  Uses HeaderBidding and PassiveBidder auctions to load an interstitial ad.
 */
class InterstitialAuctionLoader(context: Context, listener: AuctionListener) : AdAuctionLoader(context, listener) {
    companion object {
        fun onAuctionTimeout() {}

        private val TAG = InterstitialAuctionLoader::class.java.simpleName
    }

    /**
     * The constructor takes this type, so the cast of listener in completeAuction, made to reach
     * onAdReady, holds.
     */
    interface AuctionListener : AdAuctionLoader.RequestListener2 {
        fun onAdReady()
        fun onDownloadStarted(appData: AppDownloadData)
        fun onDownloadUpdated(appData: AppDownloadData)
    }

    /**
     * Set by computeResult to the bid winner and possibly replaced by the top loaded waterfall
     * adapter. Every display callback in loadAdViaAdapter forwards events only while this is
     * non-null.
     */
    var currentAdapter: BMaxBaseInterstitialAdapter? = null
    /**
     * Replaced on each loadAdStrategy call. It stays null when a load ends with no usable adapter,
     * and then computeResult sees null flags.
     */
    private var auctionState: AuctionStrategy<BMaxBaseInterstitialAdapter>? = null

    /**
     * The two totals start as the number of configs with an appId. loadHbAdCompleteCount counts
     * every HB completion, fill or not. loadPbAdCompleteCount counts only PB fills, and
     * loadPbAdCount drops by one on each PB completion, so it tracks PB loads still pending.
     */
    private var loadHbAdCount = 0
    private var loadPbAdCount = 0
    private var loadHbAdCompleteCount = 0
    private var loadPbAdCompleteCount = 0

    // when the ad network start a load request ,it will receive one listener
    var adapterListeners: MutableMap<BMaxBaseInterstitialAdapter, WeakReference<BMaxInterstitialAdapterListener>> = HashMap()
    /**
     * Time of each adapter's load success. onAdImpression reads it with !!, so it expects an
     * earlier onLoadSuccess for the same adapter.
     */
    private val loadEndTimes: MutableMap<BMaxBaseInterstitialAdapter, Long> = HashMap()

    /**
     * Keeps currentAdapter but zeroes the three inherited fields that completeAuction filled. With
     * stepIndex at 0, retryLimit falls back to the base value afterwards.
     */
    override fun showAd() {
        currentAdapter?.let {
            currentAdapter = it
        }
        adapterIndex = 0
        fillCount = 0
        stepIndex = 0
    }

    /**
     * Shows the winner and tracks the event with the winner's adapterMap record. Without a winner
     * neither step runs.
     */
    fun triggerDisplay() {
        currentAdapter?.show()
        currentAdapter?.let {
            AdEventManager.trackEvent(adapterMap[it], "networkTriggerDisplay")
        }
    }

    /**
     * False both when there is no winner and when the winner reports it is not ready.
     */
    override val isAdAvailable: Boolean
        get() = currentAdapter?.isReady() ?: false

    /**
     * Returns adapterIndex, the winner's price scaled by its rs, only when a winner exists and its
     * bidPt was 1. onAdImpression stores this value as winPrice.
     */
    override fun retryLimit(): Int {
        return if (currentAdapter != null && stepIndex == 1) {
            adapterIndex
        } else {
            super.retryLimit()
        }
    }

    /**
     * The adapterMap record of the winner, or null before any winner is chosen.
     */
    override fun getReportInfo(): InternalAdapterInfo? {
        return currentAdapter?.run { adapterMap[this] }
    }

    override val strategy: AdType
        get() = AdType.InterstitialAdType

    /**
     * Runs after a winner is chosen and after no fill. Dropping the listener map and removing
     * every bid and waterfall entry whose state is not "loaded" leaves loaded adapters, the winner
     * among them, in place before the strategy's cleanUp.
     */
    override fun cancelAdLoad() {
        logError("Cancelling Passive Bidder flow")
        adapterListeners.clear()

        auctionState?.let {
            it.waterfallItems
                ?.filter { ai -> adapterMap[ai.item]?.adapterState != "loaded" }
                ?.forEach { ai ->
                    removeCurrentAdapter(ai.item)
                }
            it.bidItems
                ?.filter { ai -> adapterMap[ai.item]?.adapterState != "loaded" }
                ?.forEach { ai ->
                    removeCurrentAdapter(ai.item)
                }
            it.cleanUp()
        }
    }

    /**
     * loading is cleared first so computeResult can produce a result for this request. Counters
     * are reset after super.loadAd and before the adapters are built and counted.
     */
    override suspend fun loadAd(request: AdRequest, pbConfigList: List<TripartitePlatform>, hbConfigList: List<TripartitePlatform>, networkTimeout: Long) {
        try {
            loading = false
            super.loadAd(request, pbConfigList, hbConfigList, networkTimeout)
            // The two builders below then set the totals again from the new config lists.
            resetCounters()
            // Both builders read adRequest with !!. An exception there is caught per config, so
            // that config is skipped.
            val pbConfig = buildPbAdapters(pbConfigList)
            val hbConfig = buildHbAdapters(hbConfigList)
            // With no usable adapter of either kind the request ends at once, and loading blocks
            // any later computeResult.
            if (pbConfig.isEmpty() && hbConfig.isEmpty()) {
                startAuctionTimer()
                loading = true
                listener.onStatusChanged(AdapterNotFound())
                reportStatus(AdapterNotFound())
                return
            }
            loadAdStrategy(pbConfig, hbConfig)
        } catch (e: Exception) {
            Log.error(TAG, "loadAd error ", e)
            CrashManager.instance.reportError(TAG, "loadAd", e)
        }
    }

    /**
     * Runs after every HB or PB completion, but picks a winner only once per load: it returns
     * while any bid is still out or once loading is true. With no auctionState both flags are
     * null, and null does not block the check.
     */
    private fun computeResult() {
        try {
            // Both flags are Boolean?. Only an explicit false from isBidAllFinished holds the
            // result back.
            val isBidAllFinished = auctionState?.isBidAllFinished
            val isWaterfallAllFinished = auctionState?.isWaterfallAllFinished

            Log.debugChunked(TAG, "computeResult isBidAllFinished:$isBidAllFinished  mIsComputeResult:$loading")
            if (isBidAllFinished == false || loading) {
                return
            }

            // A null bid winner leaves currentAdapter as it was.
            auctionState?.getWinBidAdapter()?.let {
                currentAdapter = it
            }

            // compare the bid price and the top loaded waterfall item price
            val passivePriceItem = auctionState?.getTopLoadedEntry()
            if (passivePriceItem != null) {
                logError("compare price using waterfall and bid ")
                val passivePrice = passivePriceItem.value.price
                val bidPrice = currentAdapter?.getPrice2()
                // Ties and a missing bid price go to the waterfall. For example, waterfall 150
                // against bid 120 gives 30 ≥ 0, so the waterfall adapter wins; bid 160 gives −10,
                // and the bid winner stays.
                if (bidPrice == null || passivePrice - bidPrice >= 0) { // PB item win Hd item
                    currentAdapter = passivePriceItem.key
                }
                // The waterfall entry is passed even when the bid wins, so completeAuction can use
                // it for the HB second price.
                completeAuction(passivePriceItem.value)
                return
            }

            logError("isWaterfallAllFinished = $isWaterfallAllFinished")
            // With no loaded waterfall entry, a result is only given once the waterfall is done.
            // No bid winner then means no fill; loading is set first so later completions return
            // early.
            if (isWaterfallAllFinished == true) {
                if (currentAdapter == null) {
                    logError("no waterfall item can be used.")
                    startAuctionTimer()
                    loading = true
                    listener.onStatusChanged(AuctionNoFill)
                    cancelAdLoad()
                    reportStatus(AuctionNoFill)
                    return
                }
                logError("bid item win .")
                completeAuction(null)
            }
        } catch (e: Exception) {
            Log.error(TAG, "computeResult error ", e)
            CrashManager.instance.reportError(TAG, "computeResult", e)
        }
    }

    private fun resetCounters() {
        loadHbAdCount = 0
        loadPbAdCount = 0
        loadHbAdCompleteCount = 0
        loadPbAdCompleteCount = 0
    }

    /**
     * loadPbAdCount is taken before any adapter is made, so it can exceed the size of the returned
     * list when the factory returns null or throws.
     */
    private fun buildPbAdapters(pbConfigList: List<TripartitePlatform>): ArrayList<PassiveBidderAdapters<BMaxBaseInterstitialAdapter>> {
        val result = ArrayList<PassiveBidderAdapters<BMaxBaseInterstitialAdapter>>()
        loadPbAdCount = pbConfigList.filter { it.appId != null }.size
        pbConfigList.filter { it.appId != null }.forEach { pc ->
            try {
                val adnName = pc.name
                // A PB configuration carries isHbAd false and the config's fail, click and success
                // counts; the HB form further down passes true and nulls.
                val configuration = AdapterAdConfiguration(
                    context, pc, adnName, adRequest!!.adSize, false, pc.failCount, pc.clickCount,
                    pc.successCount, adRequest!!.sdk.adUnitId, adRequest!!.requestId
                )

                // The record is keyed by the adapter instance, marked as not HB, and keeps
                // sortOrder as bidPt. The wrapper gets loadAdViaAdapter as the function that
                // performs the actual load.
                AdapterFactory.createInterstitialAdapter(configuration)?.also { adAdapter ->
                    adapterMap[adAdapter] = InternalAdapterInfo(
                        statusCode, adnName, pc.name, adRequest!!.sdk.adUnitId, null, null, null, null, null, null, adRequest!!.requestId, null, false,
                        pc.weight, pc.ratio, bidPt = pc.sortOrder, packageName = pc.packageName, appId = pc.appId, url = pc.url
                    )
                    result.add(
                        PassiveBidderAdapters(
                            configuration, adAdapter, pc.startTime, ::loadAdViaAdapter, adapterMap
                        )
                    )
                }
            } catch (e: Exception) {
                // A config that throws is logged and skipped, and the remaining configs are still
                // built.
                Log.error(TAG, "configurePBAd error ", e)
                CrashManager.instance.reportError(TAG, "configurePBAd", e)
            }
        }
        return result
    }

    private fun buildHbAdapters(hbConfigList: List<TripartitePlatform>): ArrayList<HeadBidderAdapters<BMaxBaseInterstitialAdapter>> {
        val result = ArrayList<HeadBidderAdapters<BMaxBaseInterstitialAdapter>>()
        // Same counting rule as the PB builder: configs with an appId, whether or not an adapter
        // is created.
        loadHbAdCount = hbConfigList.filter { it.appId != null }.size
        hbConfigList.filter { it.appId != null }.forEach { hc ->
            try {
                val adnName = hc.name
                val configuration = AdapterAdConfiguration(
                    context, hc, adnName, adRequest!!.adSize, true, null, null, null, adRequest!!.sdk.adUnitId,
                    adRequest!!.requestId
                )
                // Records built here are marked isHbAd true, which later selects the live
                // getPrice2 price over the configured one.
                AdapterFactory.createInterstitialAdapter(configuration)?.also { adAdapter ->
                    adapterMap[adAdapter] = InternalAdapterInfo(
                        statusCode, adnName, hc.name, adRequest!!.sdk.adUnitId, null, null, null, null, null, null, adRequest!!.requestId, null, true,
                        hc.weight, hc.ratio, bidPt = hc.sortOrder, packageName = hc.packageName, appId = hc.appId, url = hc.url
                    )
                    result.add(
                        HeadBidderAdapters(
                            configuration, adAdapter, hc.startTime, ::loadAdViaAdapter, adapterMap
                        )
                    )
                }
            } catch (e: Exception) {
                Log.error(TAG, "configureHBAd error ", e)
                CrashManager.instance.reportError(TAG, "configureHBAd", e)
            }
        }
        return result
    }

    private suspend fun loadAdStrategy(pbAdapterConfig: ArrayList<PassiveBidderAdapters<BMaxBaseInterstitialAdapter>>, hbAdapterConfig: ArrayList<HeadBidderAdapters<BMaxBaseInterstitialAdapter>>) {
        // A new strategy per load. Its completion handlers both lead to computeResult, which
        // returns early until bidding is done.
        auctionState = AuctionStrategy(hbAdapterConfig, pbAdapterConfig, adapterMap)
        logError("loadAdStrategy started")

        auctionState!!.loadLineItems(
            hbCompletionHandler = ::hbAuctionComplete,
            pbCompletionHandler = ::pbAuctionComplete
        )
    }

    /**
     * The adapter argument may be null and is used only for logging.
     */
    private fun hbAuctionComplete(adapter: HeadBidderAdapters<BMaxBaseInterstitialAdapter>?) {
        logError("HB auction complete :${adapter?.mAdapterMap}")
        computeResult()
    }

    private fun pbAuctionComplete(adapter: PassiveBidderAdapters<BMaxBaseInterstitialAdapter>?) {
        logError("PB auction complete :${adapter?.mAdapterMap}")
        computeResult()
    }

    /**
     * Runs only when currentAdapter is set. The order at the end matters: cancelAdLoad and
     * loading = true come before onAdReady, so callbacks that arrive after the winner is
     * reported cannot start a second result.
     */
    private fun completeAuction(winner: InternalAdapterInfo?) {
        try {
            currentAdapter?.also { adAdapter ->
                adapterMap[adAdapter]!!.also { adAdapterInfo ->
                    adAdapterInfo.auctionLatency = SystemClock.elapsedRealtime() - loadStartTime!!
                    adAdapterInfo.loadLatency = requestTime
                    // HB winners use the network's live price, PB winners their configured price.
                    fillCount = if (adAdapterInfo.isHbAd) adAdapter.getPrice2() else adAdapterInfo.price
                    stepIndex = adAdapterInfo.bidPt
                    // The scaled price is truncated to Int: a fillCount of 200 with rs 0.5 gives
                    // 100.
                    adapterIndex = (fillCount * adAdapterInfo.rs).toInt()
                    Log.debugChunked(
                        TAG,
                        "mBidState:$stepIndex     mADNPrice: $fillCount      mWinAuctionPrice: $adapterIndex"
                    )

                    // Only HB winners get price notifications. Without a second price from the
                    // strategy the loss price is fillCount − 1, e.g. 199 for 200. Win and loss
                    // notices then go out with adapterIndex.
                    if (adAdapterInfo.isHbAd) {
                        val secondPrice = auctionState?.getSecondWinPrice(adAdapter, adAdapterInfo, winner)
                        logError("secondWinPrice $secondPrice")
                        adAdapter.notifyPrice(fillCount, secondPrice ?: (fillCount - 1))
                        auctionState?.notifyWinLoseItems(adAdapter, adapterIndex)
                    }

                    // cancelAdLoad below keeps this adapter, because a winner reaches here only
                    // after a load success marked it "loaded".
                    AdEventManager.trackEvent(adAdapterInfo, "adFill")

                    cancelAdLoad()
                    startAuctionTimer()
                    loading = true
                    (listener as AuctionListener).onAdReady()
                }
            }
        } catch (e: Exception) {
            Log.error(TAG, " SDK calling completeAuction got error!", e)
            CrashManager.instance.reportError(TAG, "completeAuction", e)
        }
    }

    /**
     * Counts each finished load and decides whether to push a result. It is called from the
     * success and failure callbacks, and when adapter.loadAd throws.
     */
    private fun onAdnComplete(isFill: Boolean, configuration: AdapterAdConfiguration, adapter: BMaxBaseInterstitialAdapter) {
        Log.debugChunked(
            TAG,
            "AdnComplete  isHbAd: " + configuration.isHbAd + "  loadHbAdCount: " + loadHbAdCount +
                "   loadHbAdCompleteCount:" + loadHbAdCompleteCount + "   loadPbAdCount: " + loadPbAdCount +
                "    loadPbAdCompleteCount:" + loadPbAdCompleteCount
        )

        if (configuration.isHbAd) {
            loadHbAdCompleteCount++
        } else {
            if (isFill) {
                loadPbAdCompleteCount++
            }
            loadPbAdCount--
        }

        // trying to display when all hb ad return or recall compute result
        if (loadHbAdCount - loadHbAdCompleteCount <= 0) {
            if (loadPbAdCompleteCount > 0 || loadPbAdCount <= 0) {
                // Only an HB completion starts the result here. If the last HB finishes before any
                // PB fill while PB loads are pending, nothing starts from this method.
                if (configuration.isHbAd) {
                    Log.debugChunked(
                        TAG,
                        "AdnComplete  loadHbAdCount: " + loadHbAdCount + "     loadPbAdCount: " + loadPbAdCount + "   hbAdnAllComplete to computeResult"
                    )
                    // Main.immediate runs the block at once when already on the main thread,
                    // otherwise it is posted there, so computeResult runs on the main thread.
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                        auctionState?.notifyBidLoaded()
                        computeResult()
                    }
                }
            }
        }
    }

    /**
     * Despite the name, every progress message goes here too, through Logger.log with an optional
     * exception.
     */
    private fun logError(msg: String, e: Exception? = null) {
        Logger.log(TAG, msg, e)
    }

    /**
     * Suspends until the adapter's first load callback: true on success, false on failure or when
     * starting the load throws. The same listener object stays attached afterwards and carries
     * impression, display, click and dismiss events.
     */
    private suspend fun loadAdViaAdapter(configuration: AdapterAdConfiguration, adapter: BMaxBaseInterstitialAdapter): Boolean =
        suspendCancellableCoroutine<Boolean> { continuation ->
            val adapterListener = object : BMaxInterstitialAdapterListener {
                override fun onLoadSuccess() {
                    try {
                        adapterMap[adapter]?.adapterState = "loaded"

                        // networkLatency held the start time from the load step below and now
                        // becomes a duration: started at 10000 ms and succeeded at 10750 gives
                        // 750.
                        adapterMap.run {
                            get(adapter)?.networkLatency = SystemClock.elapsedRealtime() - get(adapter)?.networkLatency!!
                        }
                        loadEndTimes[adapter] = SystemClock.elapsedRealtime()
                        try {
                            // HB uses the live price, PB the configured price, and 0 when neither
                            // exists. A failure here is reported, but the load still counts as a
                            // success.
                            adapterMap[adapter]?.originPrice = if (adapterMap[adapter]?.isHbAd == true) {
                                adapter.getPrice2()
                            } else if (adapterMap[adapter]?.price != null) {
                                adapterMap[adapter]?.price!!
                            } else {
                                0
                            }
                        } catch (e: java.lang.Exception) {
                            CrashManager.instance.reportError(
                                TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onLoadSuccess on getEcpm error ").toString()
                            )
                        }
                        AdEventManager.trackEvent(adapterMap[adapter], "networkFill")
                        // Counters are updated before the suspended load resumes with true.
                        onAdnComplete(true, configuration, adapter)

                        continuation.resume(true)

                        logError("${adapterMap[adapter]?.adnName} load success isHbAd = ${adapterMap[adapter]?.isHbAd}")
                    } catch (e: Exception) {
                        Log.error(TAG, "onLoadSuccess error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onLoadSuccess error ").toString())
                    }
                }

                override fun onLoadFailed(errorCode: BMaxAdRequestStatus.AdapterAdRequestStatus) {
                    try {
                        // Records "failed", the latency and the network's error code, then counts
                        // the completion with isFill false.
                        adapterMap[adapter]?.adapterState = "failed"

                        adapterMap.run {
                            get(adapter)?.networkLatency = SystemClock.elapsedRealtime() - get(adapter)?.networkLatency!!
                        }

                        adapterMap.run {
                            get(adapter)?.errorCode = errorCode
                        }

                        AdEventManager.trackEvent(adapterMap[adapter], "networkNoFill")
                        onAdnComplete(false, configuration, adapter)

                        // Resumes the suspended load with false after the counters are updated.
                        continuation.resume(false)

                        logError("${adapterMap[adapter]?.adnName} load failure  isHbAd = ${adapterMap[adapter]?.isHbAd}  Msg: ${errorCode.message}")
                    } catch (e: java.lang.Exception) {
                        Log.error(TAG, "onLoadFailed error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onLoadFailed error ").toString())
                    }
                }

                override fun onAdImpression() {
                    try {
                        // The check is on currentAdapter being set, not on this adapter being the
                        // winner; the other display callbacks use the same gate.
                        if (currentAdapter != null) {
                            adapterMap.run {
                                get(adapter)?.renderLatency = SystemClock.elapsedRealtime() - loadEndTimes[adapter]!!
                            }
                            // renderLatency runs from this adapter's load success to its
                            // impression, and winPrice takes the current retryLimit result.
                            adapterMap[adapter]?.winPrice = retryLimit()
                            AdEventManager.trackEvent(adapterMap[adapter], "impression")
                            listener.onAdLoaded()
                        }
                        logError("${adapterMap[adapter]?.adnName} ad impression")
                    } catch (e: java.lang.Exception) {
                        Log.error(TAG, "onAdImpression error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdImpression error ").toString())
                    }
                }

                // Tracks networkDisplay for this adapter, then forwards to the listener.
                override fun onAdDisplayed() {
                    try {
                        if (currentAdapter != null) {
                            AdEventManager.trackEvent(adapterMap[adapter], "networkDisplay")
                            listener.onAdFailed()
                        }
                        logError("${adapterMap[adapter]?.adnName} ad displayed")
                    } catch (e: Exception) {
                        Log.error(TAG, "onAdDisplayed error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdDisplayed error ").toString())
                    }
                }

                // Tracked as networkDisplayFailed.
                override fun onAdDisplayFailed() {
                    try {
                        if (currentAdapter != null) {
                            AdEventManager.trackEvent(adapterMap[adapter], "networkDisplayFailed")
                            listener.onAdClicked()
                        }
                        logError("${adapterMap[adapter]?.adnName} ad displayed failed")
                    } catch (e: Exception) {
                        Log.error(TAG, "onAdDisplayFailed error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdDisplayFailed error ").toString())
                    }
                }

                // Forwards the close to the listener only while a winner exists; nothing is
                // tracked.
                override fun onAdDismissed() {
                    try {
                        if (currentAdapter != null) {
                            listener.onAdClosed()
                        }
                        logError("${adapterMap[adapter]?.adnName} ad dismissed")
                    } catch (e: Exception) {
                        Log.error(TAG, "onAdDismissed error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdDismissed error ").toString())
                    }
                }

                // Two events are tracked around the listener call, networkClick before it and
                // click after it.
                override fun onAdClicked() {
                    try {
                        if (currentAdapter != null) {
                            AdEventManager.trackEvent(adapterMap[adapter], "networkClick")
                            listener.onAuctionResult(HashMap<String, Any>())
                            AdEventManager.trackEvent(adapterMap[adapter], "click")
                        }
                        logError("${adapterMap[adapter]?.adnName} ad clicked")
                    } catch (e: java.lang.Exception) {
                        Log.error(TAG, "onAdClicked error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdClicked error ").toString())
                    }
                }
            }

            try {
                // The state is set to "loading" and networkLatency to the start time before the
                // load begins, so the callbacks can turn it into a duration.
                adapterListeners[adapter] = WeakReference(adapterListener)
                adapterMap[adapter]?.adapterState = "loading"
                adapterMap[adapter]?.networkLatency = SystemClock.elapsedRealtime()
                AdEventManager.trackEvent(adapterMap[adapter], "networkLoad")
                adapter.loadAd(configuration, adapterListener)
                logError("${adapterMap[adapter]?.adnName} load started  (isHbAd:${adapterMap[adapter]?.isHbAd})")
            } catch (e: Exception) {
                Log.error(TAG, "loadAdViaAdapter error ", e)
                CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e)
                // When adapter.loadAd throws, the adapter is marked failed and counted as
                // complete. The isActive check keeps the load from resuming a second time if a
                // callback has already resumed it.
                if (continuation.isActive) {
                    adapterMap[adapter]?.adapterState = "failed"
                    onAdnComplete(false, configuration, adapter)
                    continuation.resume(false)
                }
            }
        }
}
