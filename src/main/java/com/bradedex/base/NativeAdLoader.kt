/*
 * Runs one native-ad auction across header-bidding (HB) and waterfall (PB) networks, then hands
 * the winning network adapter everything needed for display and events. loadAd wraps each
 * configured platform in an adapter and records its InternalAdapterInfo in adapterMap. It hands
 * both lists to AuctionStrategy, which loads them through loadAdViaAdapter. Each network callback
 * updates the completion counters in onAdnComplete and resumes the waiting load. computeResult
 * picks currentAdapter by comparing the best bid with the top loaded waterfall entry, and
 * completeAuction settles prices, notifies bidders, cancels unfinished loads and sets loading so
 * no second result is produced.
 */
package com.bradedex.base

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxAdRequestStatus.AdapterAdRequestStatus
import com.bradedex.ads.BMaxNativeData
import com.bradedex.base.HeadBiddingStrategy.HeadBidderAdapters
import com.bradedex.base.WaterfallStrategy.PassiveBidderAdapters
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.configs.bean.TripartitePlatform
import com.bradedex.core.protocol.AdRequest
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBaseNativeAdapter
import com.bradedex.sdk.adapters.BMaxNativeAdapterListener
import com.bradedex.sdk.utils.DownloadDialogOnClickListener
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

class NativeAdLoader(context: Context, listener: NativeAdLoader.NativeAdListener): AdAuctionLoader(context, listener){
    /**
     * Winner of the current auction. It is null until computeResult picks one and is reset to null
     * at each loadAd. Every view, event and callback forward in this class is gated on it.
     */
    var currentAdapter: BMaxBaseNativeAdapter? = null
    /**
     * Set from the request's adUnitId in loadAd and exposed through strategy.
     */
    var bidState: AdType? = null
    private var auctionManager: AuctionStrategy<BMaxBaseNativeAdapter>? = null
    /**
     * Listener per adapter, added when its load starts and cleared by cancelAdLoad.
     */
    private val adapterListeners: MutableMap<BMaxBaseNativeAdapter, BMaxNativeAdapterListener> =
        HashMap()
    /**
     * Time each adapter finished loading successfully, used for renderLatency at impression. An
     * adapter that never loaded has no entry.
     */
    private val loadEndTimes: MutableMap<BMaxBaseNativeAdapter, Long> = HashMap()
    /**
     * hbAdCount is the number of built header bidders, and hbCompleteCount is how many of them
     * reported, by success or failure. pbAdCount starts at the number of PB entries and drops by
     * one per PB report, while pbCompleteCount counts only PB successes.
     */
    private var hbAdCount = 0
    private var pbAdCount = 0
    private var hbCompleteCount = 0
    private var pbCompleteCount = 0
    /**
     * Called at the start of each loadAd so counts from an earlier request do not carry over.
     */
    private fun resetCounters() {
        hbAdCount = 0
        pbAdCount = 0
        hbCompleteCount = 0
        pbCompleteCount = 0
    }

    /**
     * Picks the winner once bidding is finished. It returns at once while bidding still runs or
     * once a result exists (loading true); a null auctionManager gives a null bidAllFinished,
     * which does not stop it. A loaded waterfall entry produces a result even while the waterfall
     * is still running. With no loaded entry it waits for the waterfall to finish, then completes
     * with the bid winner or reports AuctionNoFill.
     */
    private fun computeResult() {
        try {
            val bidAllFinished = auctionManager?.isBidAllFinished
            val waterfallAllFinished = auctionManager?.isWaterfallAllFinished
            Log.debugChunked(
                TAG,
                "computeResult isBidAllFinished:$bidAllFinished  mIsComputeResult:${loading}"
            )
            if (bidAllFinished == false || loading) return
            // Without a bid winner, currentAdapter keeps its value, which loadAd reset to null.
            val winBidAdapter = auctionManager?.getWinBidAdapter()
            if (winBidAdapter != null) {
                currentAdapter = winBidAdapter as BMaxBaseNativeAdapter
            }
            val topLoadedEntry = auctionManager?.getTopLoadedEntry()
            if (topLoadedEntry != null) {
                logMessage("compare price using waterfall and bid ")
                // The bidder keeps the win only when strictly higher. A waterfall price of 5
                // against a bid of 7 gives -2, so the bidder wins. Equal prices give 0, and a
                // missing bidder gives a null price, so the waterfall entry wins in both of those
                // cases.
                val bidAdPrice = currentAdapter?.getPrice2()
                currentAdapter =
                    if (bidAdPrice != null
                        && (topLoadedEntry.value.price - bidAdPrice) < 0
                    ) currentAdapter else topLoadedEntry.key
                // The waterfall entry is passed even when the bidder won, because completeAuction
                // hands it to getSecondWinPrice.
                completeAuction(topLoadedEntry.value)
            } else {
                logMessage("isWaterfallAllFinished = $waterfallAllFinished")
                if (waterfallAllFinished != true) return
                if (currentAdapter != null) {
                    logMessage("bid item win .")
                    completeAuction(null)
                } else {
                    logMessage("no waterfall item can be used.")
                    // Same tail as completeAuction: loading is set so later callbacks stop early,
                    // and unfinished adapters are cancelled before the status is reported.
                    startAuctionTimer()
                    loading = true
                    listener.onStatusChanged(BMaxAdRequestStatus.AuctionNoFill)
                    cancelAdLoad()
                    reportStatus(BMaxAdRequestStatus.AuctionNoFill)
                }
            }

        } catch (e: Exception) {
            // Exceptions end here after logging and crash reporting; callers of computeResult
            // never see them.
            Log.error(TAG, "computeResult error ", e)
            CrashManager.instance.reportError(TAG, "computeResult", e)
        }
    }

    /**
     * Null until an auction has a winner.
     */
    override fun getAdView(): View? {
        if (currentAdapter != null) {
            return currentAdapter?.getAdView()
        }
        return null
    }

    /**
     * The content view is the winner's AdChoices view.
     */
    override fun getContentView(): View? {
        if(currentAdapter != null) {
            return currentAdapter?.getAdChoicesView()
        }
        return null
    }

    override fun downloadClickListener(): DownloadDialogOnClickListener? {
        return currentAdapter?.getDownloadDialogListener()
    }

    /**
     * Price value used for nativeAdData.adPrice and the impression winPrice. When a winner exists
     * and its bidPt, stored in stepIndex by completeAuction, is 1, this is adapterIndex (the fill
     * price scaled by rs). Otherwise the base class decides. showAd zeroes stepIndex, so after it
     * this falls to the base value until the next completeAuction.
     */
    override fun retryLimit(): Int {
        return if ((currentAdapter != null) && stepIndex==1) {
            adapterIndex
        } else super.retryLimit()
    }

    override fun getReportInfo(): InternalAdapterInfo? {
        // Null when there is no winner or the winner has no adapterMap entry.
        return if (currentAdapter == null) null else adapterMap[currentAdapter as BMaxBaseNativeAdapter]
    }

    /**
     * Native data of the current adapter, carrying the current ad price.
     */
    val nativeAdData: BMaxNativeData?
        get() {
            // adPrice is overwritten with retryLimit() on every read, so it follows the current
            // stepIndex. Any error is reported and yields null.
            try {
                if (currentAdapter == null) return null
                val value = currentAdapter?.getNativeData()
                value?.adPrice = retryLimit()
                return value
            } catch (error: Exception) {
                CrashManager.instance.reportError(TAG, "getNativeAdData", error)
                Logger.error(TAG, "getNativeAdData error ", error)
            }
            return null
        }

    /**
     * These lifecycle overrides forward only to the winner and do nothing without one. Adapter
     * exceptions are reported, not thrown. Start maps to onAdExposed, click to onAdClicked, close
     * to onAdClosed, reward to onAdResume and expire to onAdDestroy.
     */
    override  fun onAdStart() {
        try {
            currentAdapter?.onAdExposed()
        } catch (e: Exception) {
            CrashManager.instance.reportError(TAG, "resume", e)
            Logger.error(TAG, "resume error ", e)
        }
    }

    override  fun onAdClick() {
        try {
            currentAdapter?.onAdClicked()
        } catch (e: Exception) {
            CrashManager.instance.reportError(TAG, "pause", e)
            Logger.error(TAG, "pause error ", e)
        }
    }

    override  fun onAdClose() {
        try {
            currentAdapter?.onAdClosed()
        } catch (e: Exception) {
            CrashManager.instance.reportError(TAG, "startVideo", e)
            Logger.error(TAG, "startVideo error ", e)
        }
    }

    override  fun onAdReward() {
        try {
            currentAdapter?.onAdResume()
        } catch (e: Exception) {
            CrashManager.instance.reportError(TAG, "pauseVideo", e)
            Logger.error(TAG, "pauseVideo error ", e)
        }
    }
    override  fun onAdExpire() {
        try {
            currentAdapter?.onAdDestroy()
        } catch (e: Exception) {
            CrashManager.instance.reportError(TAG, "stopVideo", e)
            Logger.error(TAG, "stopVideo error ", e)
        }
    }

    private fun updateBidState(type: AdType?) {
        bidState = type
    }

    /**
     * Falls back to UnknownAdType before the first loadAd or when fromAdTypeName gives null.
     * AdapterFactory receives this value, so bidState must be set before adapters are built.
     */
    override val strategy: AdType
        get() = bidState ?: AdType.UnknownAdType

    /**
     * Starts a fresh request by clearing loading, the counters and the previous winner, so
     * computeResult can produce a new result. Errors anywhere in the setup are logged and
     * reported, not passed to the caller.
     */
    override suspend fun loadAd(
        adRequest: AdRequest,
        pb: List<TripartitePlatform>,
        hb: List<TripartitePlatform>,
        time: Long
    ) {
        try {
            loading = false
            resetCounters()
            currentAdapter = null
            updateBidState(AdType.fromAdTypeName(adRequest?.sdk?.adUnitId))
            // super.loadAd runs before the builders, which read adRequest from the base class.
            super.loadAd(adRequest, pb, hb, time)

            // 1. 构建 PB 适配器列表（传入已获取的广告信息）
            val pbAdapters = buildPbAdapters(pb)

            // 2. 构建 HB 适配器列表（传入已获取的广告信息）
            val hbAdapters = buildHbAdapters(hb)

            // 3. 如果没有任何广告源，启动加载失败流程
            if (pbAdapters.isEmpty() && hbAdapters.isEmpty()) {
                // With no adapters the request fails at once. loading is set so computeResult
                // cannot run, and the status goes both to the listener and to the report.
                startAuctionTimer()
                loading = true
                listener.onStatusChanged(AdapterAdRequestStatus.AdapterNotFound())
                reportStatus(AdapterAdRequestStatus.AdapterNotFound())
                return
            }

            // 4. 开始并行的拍卖流程 (PB or HB)
            startPostBidFlow(hbAdapters, pbAdapters)

        } catch (error: Exception) {
            Log.error(TAG, "loadAd error ", error)
            CrashManager.instance.reportError(TAG, "loadAd", error)
        }
    }

    private fun buildPbAdapters(pb: List<TripartitePlatform>): ArrayList<PassiveBidderAdapters<BMaxBaseNativeAdapter>> {
        // Counts every input entry up front, before any adapter is built. onAdnComplete then
        // decrements it once per PB report.
        pbAdCount = pb.size
        val listPbs: ArrayList<PassiveBidderAdapters<BMaxBaseNativeAdapter>> = ArrayList()
        for (ad in pb) {
            try {
                val adnName = ad.name
                // adRequest!! throws when no request is set. The catch then skips only this entry,
                // and the remaining entries are still built.
                val adapterAdConfiguration = AdapterAdConfiguration(
                    context,
                    ad,
                    adnName,
                    adRequest?.adSize,
                    false,
                    ad.failCount,
                    ad.clickCount,
                    ad.successCount,
                    adRequest!!.sdk.adUnitId,
                    adRequest!!.requestId
                )
                val adapter = AdapterFactory.createNativeAdapter(adapterAdConfiguration, strategy)
                // When the factory returns null, the entry is skipped with no adapterMap record.
                if (adapter != null) {
                    // This record is shared with the wrapper and AuctionStrategy through
                    // adapterMap, and the load callbacks update its state, latencies and prices.
                    // isHbAd is false here.
                    adapterMap[adapter] = InternalAdapterInfo(
                        statusCode,
                        adnName,
                        adnName,
                        adRequest?.sdk?.adUnitId,
                        null, null, null, null, null, null,
                        adRequest?.requestId, null, false,
                        ad.weight,
                        ad.ratio,
                        0, 0,
                        ad.sortOrder,
                        ad.appId,
                        ad.url,
                        ad.packageName,
                        ad.cap,
                        ad.token
                    )
                    // Passing loadAdViaAdapter ties this adapter's load and callbacks to this
                    // loader's counters and adapterMap.
                    val pbAdapters: PassiveBidderAdapters<BMaxBaseNativeAdapter> =
                        PassiveBidderAdapters(
                            adapterAdConfiguration,
                            adapter,
                            ad.startTime,
                            this::loadAdViaAdapter, adapterMap
                        )

                    listPbs.add(pbAdapters)
                }
            } catch (error: Exception) {
                Log.error(TAG, "configurePBAd error ", error)
                CrashManager.instance.reportError(TAG, "configurePBAd", error)
            }
        }
        return listPbs
    }

    private fun buildHbAdapters(hb: List<TripartitePlatform>): ArrayList<HeadBidderAdapters<BMaxBaseNativeAdapter>> {
        // Counts only the header bidders that were built, so entries that fail to build do not
        // keep hbAdAllComplete false.
        hbAdCount = 0
        val listHb = ArrayList<HeadBidderAdapters<BMaxBaseNativeAdapter>>()

        for (ad in hb) {
            try {
                val adnName = ad.name
                // Unlike the PB configuration, this passes true and no fail, click or success
                // counts. The adapterMap record below is marked isHbAd true.
                val adapterAdConfiguration = AdapterAdConfiguration(
                    context,
                    ad,
                    adnName,
                    adRequest?.adSize,
                    true,
                    null, null, null,
                    adRequest!!.sdk.adUnitId, adRequest!!.requestId
                )

                val adapter = AdapterFactory.createNativeAdapter(adapterAdConfiguration, strategy)
                if (adapter != null) {
                    adapterMap[adapter] = InternalAdapterInfo(
                        statusCode,
                        adnName,
                        adnName,
                        adRequest?.sdk?.adUnitId,
                        null, null, null, null, null, null,
                        adRequest?.requestId, null, true,
                        ad.weight,
                        ad.ratio,
                        0, 0,
                        ad.sortOrder,
                        ad.appId,
                        ad.url,
                        ad.packageName,
                        ad.cap,
                        ad.token
                    )
                    val hbAdapters: HeadBidderAdapters<BMaxBaseNativeAdapter> = HeadBidderAdapters(
                        adapterAdConfiguration,
                        adapter,
                        ad.startTime,
                        this::loadAdViaAdapter, adapterMap
                    )
                    listHb.add(hbAdapters)
                }
            } catch (error: Exception) {
                Log.error(TAG, "configureHbAd error ", error)
                CrashManager.instance.reportError(TAG, "configureHbAd", error)
            }
        }
        hbAdCount = listHb.size
        return listHb
    }

    /**
     * Zeroes the price fields set by completeAuction, so retryLimit falls back to the base value.
     * The winner stays in currentAdapter.
     */
    override fun showAd() {
        val winAdapter = currentAdapter
        if (winAdapter != null) {
            currentAdapter = winAdapter
        }
        stepIndex = 0
        fillCount = 0
        adapterIndex = 0
    }
    /**
     * Manages the PostBid flow by handing the HB and PB adapters to the
     * auction strategy, which reports back when each auction completes.
     */
    private suspend fun startPostBidFlow(
        hbAdapters: ArrayList<HeadBidderAdapters<BMaxBaseNativeAdapter>>?, pbAdapters: ArrayList<PassiveBidderAdapters<BMaxBaseNativeAdapter>>?
    ) {

        // A new AuctionStrategy replaces any earlier one on each request and shares adapterMap
        // with this loader. Both completion callbacks lead to computeResult, which decides whether
        // enough is known to pick a winner.
        auctionManager =
            AuctionStrategy(hbAdapters, pbAdapters, adapterMap)
        logMessage("PostBidFlow started")
        auctionManager?.loadLineItems(
            { item: HeadBidderAdapters<BMaxBaseNativeAdapter>? ->
                this.hbAuctionComplete(
                    item
                )
            },
            { item: PassiveBidderAdapters<BMaxBaseNativeAdapter>? ->
                this.pbAuctionComplete(
                    item
                )
            })
    }

    private fun hbAuctionComplete(ad: HeadBidderAdapters<BMaxBaseNativeAdapter>?) {
        logMessage("HB auction complete :${ad?.mAdapterMap}")
        computeResult()
    }

    private fun pbAuctionComplete(ad: PassiveBidderAdapters<BMaxBaseNativeAdapter>?) {
        logMessage("PB auction complete :${ad?.mAdapterMap}")
        computeResult()
    }

    /**
     * Settles the winner chosen by computeResult and does nothing when currentAdapter is null.
     * winItem is the top loaded waterfall entry or null and is used only for the HB second price.
     * A missing adapterMap record or load start time throws through !!, and the error is reported
     * before loading is set, leaving the auction open.
     */
    private fun completeAuction(winItem: InternalAdapterInfo?) {
        try {
            if (currentAdapter != null) {
                val internalNativeAdInfo = adapterMap[currentAdapter as BMaxBaseNativeAdapter]!!
                // auctionLatency is the time elapsed since loadStartTime; loadLatency copies
                // requestTime.
                internalNativeAdInfo.auctionLatency = SystemClock.elapsedRealtime() - loadStartTime!!
                internalNativeAdInfo.loadLatency = requestTime
                // fillCount is the settled price: the live bid price for a header bidder, the
                // configured price for a waterfall network.
                if (internalNativeAdInfo.isHbAd) {
                    fillCount = currentAdapter!!.getPrice2()
                } else {
                    fillCount = internalNativeAdInfo.price
                }
                stepIndex = internalNativeAdInfo.bidPt
                // The product is truncated toward zero; for example, a fillCount of 10 and an rs
                // of 0.5 give 5.
                adapterIndex = (fillCount * internalNativeAdInfo.rs).toInt()
                Log.debugChunked(
                    TAG, "stepIndex:$stepIndex" + "     fillCount: $fillCount" +
                            "      adapterIndex: $adapterIndex"
                )
                // Header bidders get the second price and the win/lose notice
                if (internalNativeAdInfo.isHbAd) {
                    // The bidder is told its own price and the second price. When AuctionStrategy
                    // gives no second price, fillCount - 1 is sent, so a win at 10 reports 9.
                    val winLosePlace = auctionManager?.getSecondWinPrice(
                        currentAdapter,
                        internalNativeAdInfo, winItem
                    )
                    logMessage("secondWinPrice $winLosePlace")
                    currentAdapter?.notifyPrice(fillCount, winLosePlace ?: (fillCount - 1))
                    auctionManager?.notifyWinLoseItems(
                        currentAdapter,
                        adapterIndex
                    )
                }
                AdEventManager.trackEvent(internalNativeAdInfo, "adFill")
                // Every adapter not yet loaded is dropped. loading is then set so later
                // computeResult calls return early, and only after that is the listener told the
                // auction is complete.
                cancelAdLoad()
                startAuctionTimer()
                loading = true
                (listener as NativeAdListener).onAuctionComplete()
            }
        } catch (error: Exception) {
            Log.error(TAG, " SDK calling completeAuction got error!", error)
            CrashManager.instance.reportError(TAG, "completeAuction", error)
        }
    }

    /**
     * Counts one finished network load and requests the result once header bidding is complete and
     * PB no longer blocks. PB stops blocking at its first success or when every PB entry has
     * reported. Only an HB completion can trigger the result here. Example with 2 HB and 3 PB: one
     * PB fails (pbAdCount 2), then both HB report (hbCompleteCount 2). HB is complete, but PB has
     * no success and pbAdCount is 2, so nothing is launched.
     */
    private fun onAdnComplete(
        bAdSuccess: Boolean,
        adt: AdapterAdConfiguration,
        adapter: BMaxBaseNativeAdapter
    ) {
        Log.debugChunked(
            TAG,
            "AdnComplete  isHbAd: ${adt.isHbAd}  " +
                    "loadHbAdCount: $hbAdCount   " +
                    "loadHbAdCompleteCount:$hbCompleteCount   " +
                    "loadPbAdCount: $pbAdCount   " +
                    " loadPbAdCompleteCount:$pbCompleteCount"
        )
        // A header bidder counts on success or failure; a PB entry adds to pbCompleteCount only on
        // success.
        if (adt.isHbAd) {
            hbCompleteCount++
        } else {
            if (bAdSuccess) pbCompleteCount++
            pbAdCount--
        }
        val hbAdAllComplete = (hbAdCount - hbCompleteCount) <= 0
        val pbAdAllComplete = (pbCompleteCount > 0 || pbAdCount <= 0)
        if (hbAdAllComplete && pbAdAllComplete && adt.isHbAd) {
            Log.debugChunked(
                TAG,
                "AdnComplete  loadHbAdCount: $hbAdCount     loadPbAdCount: $pbAdCount   hbAdnAllComplete to computeResult"
            )
            // Main.immediate runs the block at once when already on the main thread, so the result
            // can be computed before the calling callback resumes its continuation.
            CoroutineScope(Dispatchers.Main.immediate).launch {
                auctionManager?.notifyBidLoaded()
                computeResult()
            }
        }
    }

    private fun logMessage(message: String?, error: Exception? = null) {
        // Every message goes to Logger.error, whatever its severity.
        Logger.error(TAG, message, error)
    }

    /**
     * Drops every auction item whose adapterMap state is not "loaded", including items with no
     * record, then cleans up the strategy. Loaded adapters are kept. Items are gathered first and
     * removed in a second loop. Errors are reported, not thrown.
     */
    override fun cancelAdLoad() {
        try {
            logMessage("Cancelling Passive Bidder flow")
            adapterListeners.clear()
            if (auctionManager?.waterfallItems != null) {
                val pbAdArr: MutableList<PassiveBidderAdapters<BMaxBaseNativeAdapter>> = ArrayList<PassiveBidderAdapters<BMaxBaseNativeAdapter>>()
                for (ad in auctionManager!!.waterfallItems) {
                    val adapterMap = adapterMap[ad.item]
                    if (adapterMap?.adapterState != "loaded") {
                        pbAdArr.add(ad)
                    }
                }
                for (ad in pbAdArr) {
                    removeCurrentAdapter(ad.item)
                }
            }

            if (auctionManager?.bidItems != null) {
                val hbAdArr: MutableList<HeadBidderAdapters<BMaxBaseNativeAdapter>> =
                    ArrayList<HeadBidderAdapters<BMaxBaseNativeAdapter>>()
                for (ad in auctionManager!!.bidItems) {
                    val adapterMap = adapterMap[ad.item]
                    if (adapterMap?.adapterState != "loaded") {
                        hbAdArr.add(ad)
                    }
                }
                for (ad in hbAdArr) {
                    removeCurrentAdapter(ad.item)
                }
            }
            auctionManager?.cleanUp()
        } catch (error: Exception) {
            Log.error(TAG, "cancelPBFlow error ", error)
            CrashManager.instance.reportError(TAG, "cancelPBFlow", error)
        }
    }

    /**
     * Registers the host's views with the winner and records networkTriggerDisplay. With no
     * winner, nothing is registered or tracked.
     */
    fun registerNativeView(
        nativeParentView: ViewGroup?,
        adMediaView: ViewGroup?,
        clickViewList: List<View>?,
        clickViewList2: List<View>?,
        showClickViewList: List<View>?
    ) {
        try {
            currentAdapter?.registerViews(
                nativeParentView,
                adMediaView,
                clickViewList,
                clickViewList2,
                showClickViewList
            )
            val winAdapter = currentAdapter
            if (winAdapter != null) {
                val internalNativeAdInfo = adapterMap[winAdapter]
                AdEventManager.trackEvent(internalNativeAdInfo, "networkTriggerDisplay")
            }
        } catch (e: Exception) {
            CrashManager.instance.reportError(TAG, "registerNativeView", e)
            Logger.error(TAG, "registerNativeView error ", e)
        }
    }

    /**
     * Always true, whatever the auction state.
     */
    override val isAdAvailable: Boolean = true
    /**
     * Loads one adapter and suspends until its load callback. It resumes true on onLoadSuccess and
     * false on onLoadFailed. The same listener also receives the display, click and close events
     * after the load.
     */
    private suspend fun loadAdViaAdapter(
        adt: AdapterAdConfiguration,
        adapter: BMaxBaseNativeAdapter
    ): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val adapterListener: BMaxNativeAdapterListener = object : BMaxNativeAdapterListener {
                override fun onAdShown() {
                    try {
                        // The display callbacks forward whenever any winner exists; they do not
                        // check that this adapter is the winner.
                        if (currentAdapter != null) {
                            val innerListener = listener
                            (innerListener as? NativeAdListener)?.onVideoStart()
                        }
                        val internalNativeAdInfo = adapterMap[adapter]
                        logMessage(internalNativeAdInfo?.adnName + " onVideoStart")

                    } catch (e: Exception) {
                        Log.error(TAG, "onVideoStart error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onVideoStart error ").toString())
                    }
                }

                override fun onLoadFailed(
                    errorCode: AdapterAdRequestStatus
                ) {
                    try {
                        adapterMap[adapter]?.adapterState = "failed"
                        // networkLatency held the load start time recorded before adapter.loadAd. It is
                        // replaced here by the elapsed duration. The !! throws if no start time
                        // was stored.
                        adapterMap[adapter]?.networkLatency = SystemClock.elapsedRealtime() - (adapterMap[adapter]?.networkLatency)!!
                        adapterMap[adapter]?.errorCode = errorCode
                        AdEventManager.trackEvent(adapterMap[adapter], "networkNoFill")
                        // The counters are updated before the continuation resumes, so the waiting
                        // wrapper only continues after onAdnComplete has run.
                        this@NativeAdLoader.onAdnComplete(false, adt, adapter)
                        // A second load callback for the same adapter makes resume throw; the
                        // surrounding catch reports it.
                        continuation.resume(false)// 恢复返回 false


                        val internalNativeAdInfo = adapterMap[adapter]
                        logMessage(
                            internalNativeAdInfo?.adnName + " load failure  " +
                                    "isHbAd = " + internalNativeAdInfo?.isHbAd +
                                    "  Msg: "  + errorCode.message
                        )

                    } catch (e: Exception) {
                        Log.error(TAG, "onLoadFailed error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onLoadFailed error ").toString())
                    }
                }

                override fun onAdFailed(message: String?) {
                    try {
                        if (currentAdapter != null) {
                            val innerListener = listener
                            (innerListener as? NativeAdListener)?.warnIfBusy(message)

                        }
                        val internalNativeAdInfo = adapterMap[adapter]
                        logMessage(internalNativeAdInfo?.adnName + " onVideoError  msg：" + message)

                    } catch (e: Exception) {
                        Log.error(TAG, "onVideoError error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onVideoError error ").toString())
                    }
                }

                override fun onVideoCompleted() {
                    try {
                        if (currentAdapter != null) {
                            val innerListener = listener
                            (innerListener as? NativeAdListener)?.onVideoCompleted()
                        }
                        val internalNativeAdInfo = adapterMap[adapter]
                        logMessage(internalNativeAdInfo?.adnName + " onVideoCompleted")
                    } catch (e: Exception) {
                        Log.error(TAG, "onVideoCompleted error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onVideoCompleted error ").toString())
                    }
                }

                override fun onLoadSuccess() {
                    try {
                        adapterMap[adapter]?.adapterState = "loaded"
                        // Turns the stored start time into the load duration; the !! throws if no
                        // start time was stored.
                        adapterMap[adapter]?.networkLatency = SystemClock.elapsedRealtime() - adapterMap[adapter]?.networkLatency!!
                        // Read by onAdImpression to compute renderLatency.
                        loadEndTimes[adapter] = SystemClock.elapsedRealtime()
                        try {
                            // A header bidder's originPrice is its live bid and a PB network's is
                            // the configured price. A failure here is reported, but the fill is
                            // still tracked and counted.
                            adapterMap[adapter]
                                ?.originPrice = if (adapterMap[adapter]?.isHbAd == true) adapter.getPrice2() else adapterMap[adapter]?.price!!
                        } catch (e: Exception) {
                            Log.error(TAG, "onLoadSuccess on getEcpm error ", e)
                            CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onLoadSuccess on getEcpm error ").toString())
                        }
                        AdEventManager.trackEvent(adapterMap[adapter], "networkFill")
                        this@NativeAdLoader.onAdnComplete(true, adt, adapter)

                        continuation.resume(true)// 恢复返回 true

                        val internalNativeAdInfo = adapterMap[adapter]
                        logMessage(internalNativeAdInfo?.adnName + " load success  isHbAd = " + internalNativeAdInfo?.isHbAd)
                    } catch (e: Exception) {
                        Log.error(TAG, "onLoadSuccess error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onLoadSuccess error ").toString())
                    }
                }

                override fun onAdClicked() {
                    try {
                        if (currentAdapter != null) {
                            AdEventManager.trackEvent(adapterMap[adapter], "networkClick")
                            // The click reaches the host as onAuctionResult with an empty map,
                            // between the two click events.
                            listener.onAuctionResult(HashMap())
                            AdEventManager.trackEvent(adapterMap[adapter], "click")
                        }
                        val internalNativeAdInfo = adapterMap[adapter]
                        logMessage(internalNativeAdInfo?.adnName + " ad clicked")
                    } catch (e: Exception) {
                        Log.error(TAG, "onAdClicked error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdClicked error ").toString())
                    }
                }

                override fun onAdImpression() {
                    try {
                        if (currentAdapter != null) {

                            // renderLatency is the time from this adapter's load success to its
                            // impression. If the adapter never loaded, loadEndTimes[adapter]!!
                            // throws and the catch skips the rest, including onAdLoaded.
                            adapterMap[adapter]?.renderLatency = SystemClock.elapsedRealtime() - loadEndTimes[adapter]!!
                            // winPrice uses retryLimit() at impression time, so it depends on
                            // whether showAd has already zeroed stepIndex.
                            adapterMap[adapter]?.winPrice = retryLimit()
                            AdEventManager.trackEvent(adapterMap[adapter], "impression")

                            listener.onAdLoaded()
                        }
                        val internalNativeAdInfo = adapterMap[adapter]
                        logMessage(internalNativeAdInfo?.adnName + " ad impression")
                    } catch (e: Exception) {
                        Log.error(TAG, "onAdImpression error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdImpression error ").toString())
                    }
                }

                override fun onAdDisplayed() {
                    try {
                        if (currentAdapter != null) {
                            AdEventManager.trackEvent(adapterMap[adapter], "networkDisplay")
                            // The network display event reaches the host as onAdFailed, and
                            // display failure below reaches it as onAdClicked.
                            listener.onAdFailed()
                        }
                        val internalNativeAdInfo = adapterMap[adapter]
                        logMessage(internalNativeAdInfo?.adnName + " ad displayed")
                    } catch (e: Exception) {
                        Log.error(TAG, "onAdDisplayed error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdDisplayed error ").toString())
                    }
                }

                override fun onAdDisplayFailed() {
                    try {
                        if (currentAdapter != null) {
                            AdEventManager.trackEvent(adapterMap[adapter], "networkDisplayFailed")
                            listener.onAdClicked()
                        }
                        val internalNativeAdInfo = adapterMap[adapter]
                        logMessage(internalNativeAdInfo?.adnName + " ad displayed failed")
                    } catch (e: Exception) {
                        Log.error(TAG, "onAdDisplayFailed error ", e)
                        CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdDisplayFailed error ").toString())
                    }
                }

                override fun onAdDismissed() {
                    try {
                        if (currentAdapter != null) {
                            listener.onAdClosed()
                        }
                        val internalNativeAdInfo = adapterMap[adapter]
                        logMessage(internalNativeAdInfo?.adnName + " ad dismissed")
                    } catch (e: Exception) {
                        Log.error(TAG, "onAdDismissed error ", e)
                    CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e, JSONObject().put("msg", "onAdDismissed error ").toString())
                    }
                }
            }
            adapterListeners.put(adapter, adapterListener)
            // State and start time are set before adapter.loadAd, so a callback arriving during
            // that call still finds them.
            adapterMap[adapter]?.adapterState = "loading"
            adapterMap[adapter]?.networkLatency = SystemClock.elapsedRealtime()
            AdEventManager.trackEvent(adapterMap[adapter], "networkLoad")
            adapter.loadAd(adt, adapterListener)
            val internalNativeAdInfo = adapterMap[adapter]
            logMessage(internalNativeAdInfo?.adnName + " load started  (isHbAd:${internalNativeAdInfo?.isHbAd})")

        }
    }

    /**
     * Adds video, busy-warning and auction-complete events to the base request listener.
     * completeAuction calls onAuctionComplete right after setting loading.
     */
    interface NativeAdListener: AdAuctionLoader.RequestListener2 {
        fun onVideoStart()
        fun onVideoCompleted()
        fun warnIfBusy(msg: String?)
        fun onAuctionComplete()
    }
    companion object {
        /**
         * Log and crash-report tag taken from the class's simple name.
         */
        private val TAG = NativeAdLoader::class.java.simpleName
    }
}
