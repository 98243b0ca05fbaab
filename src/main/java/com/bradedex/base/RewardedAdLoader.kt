/*
 * Runs one rewarded-ad auction per loadAd call: head-bidding (HB) and waterfall (PB) network
 * entries become adapters, are wrapped in bidder groups, and are handed to an AuctionStrategy,
 * which loads each one through loadAdViaAdapter. Each load suspends until the network's listener
 * reports success or failure. onAdnComplete and the auction's group callbacks both lead to
 * computeResult, which picks the bid winner, compares it with the best loaded waterfall entry,
 * then calls completeAuction or reports no-fill. The loading flag, the four load counters,
 * adapterMap and currentAdapter are shared across these steps, and loadAd resets them before each
 * new auction.
 */
package com.bradedex.base

import android.content.Context
import android.os.SystemClock
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxAdRequestStatus.AdapterAdRequestStatus
import com.bradedex.base.HeadBiddingStrategy.HeadBidderAdapters
import com.bradedex.base.WaterfallStrategy.PassiveBidderAdapters
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.configs.bean.TripartitePlatform
import com.bradedex.core.protocol.AdRequest
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBaseRewardedAdapter
import com.bradedex.sdk.adapters.BMaxRewardedAdapterListener
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Loads rewarded ads by running head-bidding and waterfall networks in one auction.
 */
class RewardedAdLoader(context: Context, listener: RewardedLoaderListener) : AdAuctionLoader(context, listener) {
    /**
     * Callbacks beyond RequestListener2. The constructor only accepts this type, so the casts to
     * RewardedLoaderListener further down hold.
     */
    interface RewardedLoaderListener: RequestListener2 {
        /**
         * Called from completeAuction once a winner is set and non-loaded adapters have been
         * cancelled.
         */
        fun onAuctionComplete()
        /**
         * Receives the map from the network's onUserRewarded unchanged, so it may be null.
         */
        fun onRewardsUnlocked(map: Map<Any, Any?>?)
        fun onRewardVideoComplete()
    }
    companion object {
        /**
         * Simple class name, used as the tag for every log and crash report here.
         */
        val TAG = RewardedAdLoader::class.java.simpleName
        private fun onAuctionTimeout() {}
    }

    // Counts finished network loads; once all head-bidding loads are done the auction result is computed on the main thread
    private fun onAdnComplete(isSuccess: Boolean, config: AdapterAdConfiguration, bmaxBaseAd: BMaxBaseRewardedAdapter) {
        // Logged before counting, so the numbers shown are the counts from before this completion.
        Log.debugChunked(TAG, "AdnComplete  isHbAd: " + config.isHbAd + "  loadHbAdCount: " + hbLoadCount + "   loadHbAdCompleteCount:"
            + hbCompleteCount + "   loadPbAdCount: " + pbLoadCount + "    loadPbAdCompleteCount:" + pbCompleteCount)
        // HB and PB completions are counted differently. An HB completion raises hbCompleteCount
        // whether it succeeded or not. A PB completion always lowers pbLoadCount, which then means
        // pending PB loads, and raises pbCompleteCount only on success.
        if (config.isHbAd) {
            hbCompleteCount++
        } else {
            if (isSuccess) pbCompleteCount++
            pbLoadCount--
        }
        // Waits while any HB load is still pending. Example: hbLoadCount 2 and hbCompleteCount 1
        // give 1, so the method returns.
        if (hbLoadCount - hbCompleteCount > 0) return
        // Also waits while no PB load has succeeded and some are still pending. Example: with all
        // HB done, pbCompleteCount 0 and pbLoadCount 3, it returns; after one PB success it
        // passes.
        if (pbCompleteCount <= 0 && pbLoadCount > 0) return
        // Only an HB completion starts the computation here. PB completions reach computeResult
        // only through the pbAuctionComplete callback given to the auction.
        if (config.isHbAd) {
            Log.debugChunked(TAG, "AdnComplete  loadHbAdCount: " + hbLoadCount + "     loadPbAdCount: " + pbLoadCount  + "   hbAdnAllComplete to computeResult")
            // Main.immediate runs the block at once when already on the main thread and posts it
            // otherwise. notifyBidLoaded is called before computeResult reads the auction's finish
            // flags.
            CoroutineScope(Dispatchers.Main.immediate).launch {
                auction?.notifyBidLoaded()
                computeResult()
            }
        }
    }

    /**
     * Winner of the current auction, set by computeResult from the bid winner or the top waterfall
     * entry, and null until then. isAdAvailable, retryLimit and every post-load callback key on
     * it.
     */
    var currentAdapter: BMaxBaseRewardedAdapter? = null
    /**
     * Created anew by each runPostBidFlow; it stays null when a load finds no usable adapter.
     */
    var auction: AuctionStrategy<BMaxBaseRewardedAdapter>? = null
    /**
     * Load counters read by onAdnComplete. hbLoadCount and pbLoadCount start as the number of
     * items with an appId; pbLoadCount then falls as PB loads finish, while the two complete
     * counts rise.
     */
    var hbLoadCount = 0
    var pbLoadCount = 0
    var hbCompleteCount = 0
    var pbCompleteCount = 0
    /**
     * Holds weak references only, so this map does not by itself keep a listener alive.
     * cancelAdLoad clears it.
     */
    var listenerMap: MutableMap<BMaxBaseRewardedAdapter, WeakReference<BMaxRewardedAdapterListener>> = mutableMapOf()
    /**
     * elapsedRealtime at each adapter's load success, read by onAdImpression to compute
     * renderLatency.
     */
    private val loadEndTimes: MutableMap<BMaxBaseRewardedAdapter, Long> = mutableMapOf()
    /**
     * Called by loadAd after super.loadAd and before the configure steps set the load counts
     * again.
     */
    private fun resetCounters() {
        hbLoadCount = 0
        pbLoadCount = 0
        hbCompleteCount = 0
        pbCompleteCount = 0
    }

    override fun getReportInfo(): InternalAdapterInfo? {
        // Null when no winner is set; otherwise the winner's entry in adapterMap.
        return if (currentAdapter == null) null else adapterMap[currentAdapter as BMaxBaseRewardedAdapter]
    }
    override val strategy: AdType = AdType.RewardedAdType
    /**
     * Shows the current adapter and then tracks the display event, doing nothing when no winner is
     * set. An exception from show is reported and swallowed, and the event is then not tracked.
     */
    fun triggerDisplay() {
        try {
            currentAdapter?.show()

            currentAdapter?.let {
                AdEventManager.trackEvent(adapterMap[it], "networkTriggerDisplay")
            }


        } catch (exception: Exception) {
            CrashManager.instance.reportError(TAG, "showAd", exception)

        }
    }
    /**
     * False both when no winner is set and when the winning adapter reports it is not ready.
     */
    override val isAdAvailable: Boolean
        get() = currentAdapter?.isReady() ?: false

    private fun logMessage(message: String, exception: Exception? = null) {
        Logger.log(TAG, message, exception)
    }

    // Implement loadAd method to initiate ad loading
    override suspend fun loadAd(
        adRequest: AdRequest,
        pbAdItems: List<TripartitePlatform>,
        hbAdItems: List<TripartitePlatform>,
        loadStartTime: Long
    ) {
        try {
            // Cleared first so computeResult can act for this new auction, since a previous result
            // or no-fill left it true.
            loading = false
            // Runs before the configure steps, which read adRequest with !!. Those reads throw per
            // item if it is still null.
            super.loadAd(adRequest, pbAdItems, hbAdItems, loadStartTime)
            resetCounters()

            // PB items are configured before HB items. Each call also sets its own load counter,
            // which onAdnComplete then compares.
            val pbItems = configurePassiveBidAds(pbAdItems)
            val hbItems = configureHeadBidAds(hbAdItems)
            // With no usable adapter, not-found is reported once. loading is set so no later
            // computeResult acts.
            if (pbItems.isEmpty() && hbItems.isEmpty()) {
                startAuctionTimer()
                loading = true
                listener.onStatusChanged(AdapterAdRequestStatus.AdapterNotFound())
                reportStatus(AdapterAdRequestStatus.AdapterNotFound())
                return
            }
            // Suspends while the auction loads its line items. Exceptions are reported here and
            // not rethrown.
            runPostBidFlow(hbItems, pbItems)
        } catch (exception: Exception) {
            Log.error(TAG, "loadAd error ", exception)
            CrashManager.instance.reportError(TAG, "loadAd", exception)

        }
    }

    private fun configurePassiveBidAds(pbAdItems: List<TripartitePlatform>): ArrayList<PassiveBidderAdapters<BMaxBaseRewardedAdapter>> {
        val pbAdaptersList = ArrayList<PassiveBidderAdapters<BMaxBaseRewardedAdapter>>()
        // Counted from the filtered items before adapters are created. An item whose adapter comes
        // back null, or whose configuration throws, still counts as a pending PB load.
        pbLoadCount = pbAdItems.filter { adItem -> adItem.appId != null }.size

        val filteredPbItems = pbAdItems.filter { adItem -> adItem.appId != null }
        // Each item has its own try, so one failing item is skipped without stopping the rest.
        filteredPbItems.forEach { adItem ->
            try {
                // Unlike the HB configuration, this one passes false as the HB flag and carries
                // the item's fail, click and success counts.
                val configuration = AdapterAdConfiguration(
                    context,
                    adItem,
                    adItem.name,
                    adRequest!!.adSize,
                    false,
                    adItem.failCount,
                    adItem.clickCount,
                    adItem.successCount,
                    adRequest!!.sdk.version,
                    adRequest!!.requestId,
                )
                // A null result skips the item: it gets no adapterMap entry and no bidder group
                // entry.
                val pbAdapter = AdapterFactory.createRewardedAdapter(configuration)

                if (pbAdapter != null) {
                    // price is the configured weight. It later serves as the waterfall price in
                    // computeResult and as fillCount in completeAuction.
                    adapterMap[pbAdapter] = InternalAdapterInfo(
                        statusCode,
                        channelName = adItem.name,
                        adnName = adItem.name,
                        placementId = adRequest!!.sdk.adUnitId,
                        requestId = adRequest!!.requestId,
                        isHbAd = false,
                        price = adItem.weight,
                        rs = adItem.ratio,
                        bidPt = adItem.sortOrder,
                        appId = adItem.appId,
                        url = adItem.url,
                        packageName = adItem.packageName
                    )
                    // this::loadAdViaAdapter is the loader the auction calls for this entry.
                    pbAdaptersList.add(
                        PassiveBidderAdapters(
                            configuration,
                            pbAdapter,
                            adItem.startTime,
                            this::loadAdViaAdapter,
                            adapterMap
                        )
                    )
                }
            } catch (exception: Exception) {
                Log.error(TAG, "configurePBAd error ", exception)
                CrashManager.instance.reportError(TAG, "configurePBAd", exception)

            }
        }
        return pbAdaptersList
    }


    private fun configureHeadBidAds(hbAdItems: List<TripartitePlatform>): ArrayList<HeadBidderAdapters<BMaxBaseRewardedAdapter>> {
        val hbAdaptersList = ArrayList<HeadBidderAdapters<BMaxBaseRewardedAdapter>>()
        // Same counting rule as for PB items: every item with an appId counts, whether or not an
        // adapter is created.
        hbLoadCount = hbAdItems.filter { adItem -> adItem.appId != null }.size

        val filteredHbItems = hbAdItems.filter { adItem -> adItem.appId != null }
        filteredHbItems.forEach { adItem ->
            try {
                // Passes true as the HB flag and names placementId and requestId, leaving the
                // counts to their defaults.
                val configuration = AdapterAdConfiguration(
                    context,
                    adItem,
                    adItem.name,
                    adRequest!!.adSize,
                    true,
                    placementId = adRequest!!.sdk.adUnitId,
                    requestId = adRequest!!.requestId,
                )
                val hbAdapter =  AdapterFactory.createRewardedAdapter(configuration)

                if (hbAdapter != null) {
                    // isHbAd true routes this adapter through the bid branches: it is counted by
                    // hbCompleteCount and priced from getPrice2 rather than weight.
                    adapterMap[hbAdapter] = InternalAdapterInfo(
                        statusCode,
                        channelName = adItem.name,
                        adnName = adItem.name,
                        placementId = adRequest!!.sdk.adUnitId,
                        requestId = adRequest!!.requestId,
                        isHbAd = true,
                        price = adItem.weight,
                        rs = adItem.ratio,
                        bidPt = adItem.sortOrder,
                        appId = adItem.appId,
                        url = adItem.url,
                        packageName = adItem.packageName
                    )
                    hbAdaptersList.add(
                        HeadBidderAdapters(
                            configuration,
                            hbAdapter,
                            adItem.startTime,
                            this::loadAdViaAdapter,
                            adapterMap
                        )
                    )
                }
            } catch (exception: Exception) {
                Log.error(TAG, "configureHBAd error ", exception)
                CrashManager.instance.reportError(TAG, "configureHBAd", exception)
            }
        }
        return hbAdaptersList
    }



    private suspend fun runPostBidFlow(
        hbAdapters: ArrayList<HeadBidderAdapters<BMaxBaseRewardedAdapter>>,
        pbAdapters: ArrayList<PassiveBidderAdapters<BMaxBaseRewardedAdapter>>
    ) {
        // Replaces any earlier auction. The same adapterMap is shared, so the auction reads the
        // states and prices written by the load callbacks.
        auction = AuctionStrategy<BMaxBaseRewardedAdapter>(hbAdapters,pbAdapters,adapterMap)
        logMessage("PostBidFlow started")
        // hbAuctionComplete and pbAuctionComplete are the group callbacks, and both end in
        // computeResult.
        auction!!.loadLineItems(::hbAuctionComplete, ::pbAuctionComplete)
    }

    /**
     * Used both after a win and on no-fill.
     */
    override fun cancelAdLoad() {
        try {
            logMessage("Cancelling Passive Bidder flow")
            // Dropped first, so no listener is kept for the adapters about to be removed.
            listenerMap.clear()
            // Only adapters not in state "loaded" are removed, so loaded ones, the winner
            // included, stay. The waterfall and bid groups are both handled, then the auction is
            // cleaned up.
            auction?.waterfallItems?.filter { it -> adapterMap[it.item]?.adapterState != "loaded" }?.forEach { it ->
                removeCurrentAdapter(
                    it.item
                )
            }
            auction?.bidItems?.filter { it -> adapterMap[it.item]?.adapterState != "loaded" }?.forEach { it ->
                removeCurrentAdapter(
                    it.item
                )
            }
            auction?.cleanUp()
        } catch (exception: Exception) {
            Log.error(TAG, "cancelPBFlow error ", exception)
            CrashManager.instance.reportError(TAG, "cancelPBFlow", exception)

        }
    }

    /**
     * Returns adapterIndex, the derived win price, only when a winner is set and stepIndex (taken
     * from its bidPt) equals 1; otherwise it returns the base value. onAdImpression stores the
     * result as winPrice.
     */
    override fun retryLimit(): Int {
        return if (currentAdapter == null || stepIndex != 1) super.retryLimit() else adapterIndex
    }

    /**
     * Does not call show itself; triggerDisplay does. It hands the current adapter to
     * removeCurrentAdapter and zeroes the three fields set by completeAuction, so retryLimit then
     * falls back to the base value.
     */
    override fun showAd() {
        currentAdapter?.let {
            removeCurrentAdapter(it)
        }
        adapterIndex = 0
        fillCount = 0
        stepIndex = 0
    }

    /**
     * The group argument is used only for logging, since computeResult checks the finish state
     * itself.
     */
    private fun hbAuctionComplete(adapters: HeadBidderAdapters<BMaxBaseRewardedAdapter>?) {
        logMessage("HB auction complete :"+adapters?.mAdapterMap)
        computeResult()
    }

    private fun pbAuctionComplete(adapters: PassiveBidderAdapters<BMaxBaseRewardedAdapter>?) {
        logMessage("PB auction complete :"+adapters?.mAdapterMap)
        computeResult()
    }
    private fun computeResult() {
        try {
            // Both may be null when no auction exists.
            val isHbAllFinish = auction?.isBidAllFinished
            val isPbAllFinish = auction?.isWaterfallAllFinished
            Log.debugChunked(TAG, "computeResult isBidAllFinished:" + isHbAllFinish + "  mIsComputeResult:" + loading)
            // A null auction gives null rather than false, so it does not stop here. loading
            // true means a result or no-fill was already delivered, so later completions are
            // ignored.
            if (isHbAllFinish == false || loading) {
                return
            }

            // A bid winner, when present, becomes the provisional winner before the waterfall
            // comparison.
            auction?.getWinBidAdapter()?.let {
                logMessage("compare postBidLoader  WinItemInBid not null")
                currentAdapter = it
            }
            var item: Map.Entry<BMaxBaseRewardedAdapter?, InternalAdapterInfo>? = null
            // With no loaded waterfall entry, the outcome depends on the waterfall state. If all
            // waterfall loads are finished, the bid winner wins alone, or the auction ends in
            // no-fill when there is none. If loads are pending, it returns and waits for the next
            // completion.
            auction?.getTopLoadedEntry()?.let {
                item = it
            }?:kotlin.run {
                logMessage("isWaterfallAllFinished = "+isPbAllFinish)
                // A null finish flag counts as not finished.
                if (isPbAllFinish?:false == true) {
                    if (currentAdapter != null) {
                        logMessage("item win .")
                        // A null item tells completeAuction there is no waterfall entry to pass to
                        // getSecondWinPrice.
                        completeAuction(item = null)
                        return
                    }
                    // Every waterfall load finished and no bid won. Pending work is cancelled and
                    // no-fill is reported once, then loading blocks repeats.
                    logMessage("no winner in auction.")
                    cancelAdLoad()
                    startAuctionTimer()
                    loading = true
                    listener.onStatusChanged(BMaxAdRequestStatus.AuctionNoFill)
                    reportStatus(BMaxAdRequestStatus.AuctionNoFill)
                    return
                }
                return
            }
            // A loaded waterfall entry exists, so its price is compared with the bid winner's
            // getPrice2.
            item?.let {
                logMessage("compare price using waterfall and bid ")
                var nowPrice = currentAdapter?.getPrice2()
                val waterfallPrice = it.value.price
                logMessage("nowPrice = $nowPrice watefallprice =$waterfallPrice")
                nowPrice?.let { np->
                    if (waterfallPrice-np<0) {
                        logMessage("auction winner still from bid group.")
                    } else {
                        logMessage("auction winner get from waterfall group.")
                        currentAdapter = it.key
                    }
                }?:kotlin.run{
                    logMessage("auction winner get from waterfall group.")
                    currentAdapter = it.key
                }
                // The waterfall entry is passed on even when the bid kept the win, so it can feed
                // getSecondWinPrice.
                completeAuction(item = it.value)
            }
        } catch (exception: Exception) {
            Log.error(TAG, "computeResult error ", exception)
            CrashManager.instance.reportError(TAG, "computeResult", exception)
        }
    }

    /**
     * Does nothing without a winner. It reads the winner's adapterMap entry and loadStartTime with
     * !!; if either is missing it throws, the error is reported, and loading stays false.
     */
    private fun completeAuction(item: InternalAdapterInfo?) {
        try {
            currentAdapter?.let { baseAdapter ->
                val adapterInfo = adapterMap[baseAdapter]
                val currentTime = SystemClock.elapsedRealtime()
                // Measured against SystemClock.elapsedRealtime, so loadStartTime must come from
                // that clock for the difference to be a duration.
                adapterInfo!!.auctionLatency = currentTime - loadStartTime!!
                adapterInfo.loadLatency = requestTime
                // fillCount is the network price: the live bid price for HB, the configured weight
                // for PB.
                fillCount = if (adapterInfo.isHbAd) baseAdapter.getPrice2() else adapterInfo.price
                stepIndex = adapterInfo.bidPt
                if (adapterInfo.isHbAd) {
                    // For HB the win price is scaled by rs and truncated. Example: fillCount 200
                    // and rs 0.8 give 160. PB keeps the price unchanged.
                    adapterIndex = (fillCount * adapterInfo.rs).toInt()
                } else {
                    adapterIndex = fillCount
                }
                Log.debugChunked(TAG, "mBidState:" + stepIndex + "     mADNPrice: "  + fillCount + "      mWinAuctionPrice: " + adapterIndex)
                if (adapterInfo.isHbAd) {
                    // The second price comes from the auction, which also receives the waterfall
                    // entry when one was loaded.
                    val secondWinPrice = auction?.getSecondWinPrice(baseAdapter, adapterInfo, item)

                    logMessage("secondWinPrice $secondWinPrice")
                    // With no second price, the loss price falls back to one below the own price;
                    // for example, 200 gives 199.
                    baseAdapter.notifyPrice(fillCount, secondWinPrice?:fillCount-1)
                    // Reports win and loss to the bid group using the scaled price.
                    auction?.notifyWinLoseItems(baseAdapter,adapterIndex)
                }
                // fill event update
                AdEventManager.trackEvent(adapterInfo, "adFill")
                // cancelAdLoad reports every non-loaded adapter as failed and cleans up the
                // auction. loading then keeps computeResult from completing again.
                cancelAdLoad()
                // startAuctionTimer runs before loading is set, in the same order as the no-fill
                // and not-found paths.
                startAuctionTimer()
                loading = true
                (listener as RewardedLoaderListener).onAuctionComplete()
            }
        } catch (exception: Exception) {
            Log.error(TAG, " SDK calling completeAuction got error!", exception)
            CrashManager.instance.reportError(TAG, "completeAuction", exception)
        }
    }

    /**
     * Wraps one network load as a suspend call that resumes true on success and false on failure,
     * so the auction can await each load. The same listener object stays with the adapter after
     * loading and forwards display and reward events.
     */
    private  suspend fun loadAdViaAdapter(config: AdapterAdConfiguration, bmaxBaseAd: BMaxBaseRewardedAdapter): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val adapterListener = object : BMaxRewardedAdapterListener {


                // Marks the state, turns networkLatency from a start time into a duration, records
                // the error, counts the completion, then resumes with false.
                override fun onLoadFailed(errorCode: AdapterAdRequestStatus) {
                    try {
                        adapterMap[bmaxBaseAd]?.adapterState = "failed"
                        adapterMap[bmaxBaseAd]?.let {
                            // networkLatency still holds the start time written before loadAd, so
                            // subtracting it from now gives the load duration.
                            it.networkLatency =
                                SystemClock.elapsedRealtime() - it.networkLatency!!
                        }
                        adapterMap[bmaxBaseAd]?.errorCode = errorCode
                        AdEventManager.trackEvent(adapterMap[bmaxBaseAd], "networkNoFill")


                        // Counting comes before resume, so onAdnComplete sees this completion
                        // before the awaiting coroutine continues.
                        onAdnComplete(
                            false,
                            config,
                            bmaxBaseAd
                        )
                        continuation.resume(false)
                        logMessage(adapterMap[bmaxBaseAd]?.adnName + " load failure  isHbAd = " + adapterMap[bmaxBaseAd]?.isHbAd + "  Msg: " + errorCode.message)
                    } catch (exception: Exception) {
                        Log.error(TAG, "onLoadFailed error ", exception)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            exception,
                            JSONObject().put("msg", "onLoadFailed error ").toString()
                        )



                    }
                }

                override fun onLoadSuccess() {
                    try {
                        // State "loaded" is what keeps this adapter from removal in cancelAdLoad.
                        adapterMap[bmaxBaseAd]?.adapterState = "loaded"
                        adapterMap[bmaxBaseAd]?.let {
                            it.networkLatency =
                                SystemClock.elapsedRealtime() - it.networkLatency!!
                        }
                        // Stored for onAdImpression, whose !! read needs this success to have
                        // happened first.
                        loadEndTimes[bmaxBaseAd] = SystemClock.elapsedRealtime()
                        // Has its own try, so a failure reading the price still lets tracking,
                        // counting and resume go on.
                        try {
                            // Same rule as fillCount: the live price for HB, the configured weight
                            // for PB.
                            adapterMap[bmaxBaseAd]?.originPrice = if (adapterMap[bmaxBaseAd]!!.isHbAd)  bmaxBaseAd.getPrice2() else adapterMap[bmaxBaseAd]!!.price

                        }catch (exception: Exception) {
                            Log.error(TAG, "onLoadSuccess on getEcpm error ", exception)
                            CrashManager.instance.reportError(
                                TAG,
                                "loadAdViaAdapter",
                                exception,
                                JSONObject().put("msg", "onLoadSuccess on getEcpm error ").toString()
                            )

                        }
                        AdEventManager.trackEvent(adapterMap[bmaxBaseAd], "networkFill")
                        onAdnComplete(true, config, bmaxBaseAd)
                        continuation.resume(true)
                        logMessage(
                            adapterMap[bmaxBaseAd]?.adnName + " load success  isHbAd = "
                                    + adapterMap[bmaxBaseAd]?.isHbAd)

                    }catch (exception: Exception) {
                        Log.error(TAG, "onLoadSuccess error ", exception)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            exception,
                            JSONObject().put("msg", "onLoadSuccess error  ").toString()
                        )

                    }
                }

                override fun onAdClicked() {
                    try {
                        // Event callbacks forward only while a winner is set. The check is that
                        // currentAdapter is non-null, not that it is this adapter.
                        if (currentAdapter != null) {
                            AdEventManager.trackEvent(adapterMap[bmaxBaseAd], "networkClick")
                            listener.onAuctionResult(
                                HashMap<String, Any>()
                            )
                            AdEventManager.trackEvent(adapterMap[bmaxBaseAd], "click")
                        }
                        logMessage(adapterMap[bmaxBaseAd]?.adnName + " ad clicked")


                    }catch(exception: Exception) {
                        Log.error(TAG, "onAdClicked error ", exception)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            exception,
                            JSONObject().put("msg", "onAdClicked error").toString()
                        )

                    }
                }
                override fun onUserRewarded(item: Map<Any, Any?>?) {
                    try {
                        if (currentAdapter != null) {

                            (listener as RewardedLoaderListener).onRewardsUnlocked(item)

                        }
                        logMessage(adapterMap[bmaxBaseAd]?.adnName + " ad dismissed")

                    } catch (exception: Exception) {
                        Log.error(TAG, "onRewardsUnlocked error ", exception)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            exception,
                            JSONObject().put("msg", "onRewardsUnlocked error").toString()
                        )

                    }
                }
                override fun onAdImpression() {
                    try {
                        if (currentAdapter != null) {
                            adapterMap[bmaxBaseAd]?.let {
                                // Runs from this adapter's load success to its impression.
                                it.renderLatency =
                                    SystemClock.elapsedRealtime() - loadEndTimes[bmaxBaseAd]!!
                            }

                            // Takes retryLimit(): adapterIndex when stepIndex is 1, otherwise the
                            // base value.
                            adapterMap[bmaxBaseAd]?.winPrice = retryLimit()
                            AdEventManager.trackEvent(adapterMap[bmaxBaseAd], "impression")

                            listener.onAdLoaded()
                        }
                        logMessage(adapterMap[bmaxBaseAd]?.adnName + " ad impression")

                    }catch (exception: Exception) {
                        Log.error(TAG, "onAdImpression error ", exception)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            exception,
                            JSONObject().put("msg", "onAdImpression error").toString()
                        )

                    }
                }

                override fun onAdDisplayed() {
                    try {
                        if (currentAdapter != null) {
                            AdEventManager.trackEvent(adapterMap[bmaxBaseAd], "networkDisplay")
                            listener.onAdFailed()

                        }
                        logMessage(adapterMap[bmaxBaseAd]?.adnName + " ad displayed")

                    } catch (exception: Exception) {
                        Log.error(TAG, "onAdDisplayed error ", exception)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            exception,
                            JSONObject().put("msg", "onAdDisplayed error").toString()
                        )

                    }
                }

                override fun onAdDisplayFailed() {
                    try {
                        if (currentAdapter != null) {
                            AdEventManager.trackEvent(
                                adapterMap[bmaxBaseAd],
                                "networkDisplayFailed"
                            )
                            listener.onAdClicked()
                        }
                    }catch (exception: Exception) {
                        Log.error(TAG, "onAdDisplayFailed error ", exception)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            exception,
                            JSONObject().put("msg", "onAdDisplayFailed error ").toString()
                        )

                    }
                }

                override fun onVideoPlayComplete() {
                    try {
                        // onRewardVideoComplete reaches the listener through the same cast as
                        // onAuctionComplete.
                        if (currentAdapter != null) {
                            (listener as RewardedLoaderListener).onRewardVideoComplete()

                        }
                        logMessage(adapterMap[bmaxBaseAd]?.adnName + " ad video play complete")

                    }catch(exception: Exception) {
                        Log.error(TAG, "onVideoPlayComplete error ", exception)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            exception,
                            JSONObject().put("msg", "onVideoPlayComplete error").toString()
                        )

                    }
                }

                override fun onAdDismissed() {
                    try {
                        if (currentAdapter != null) {

                            // Forwarded only while a winner is set.
                            listener.onAdClosed()
                        }
                        logMessage(adapterMap[bmaxBaseAd]?.adnName + " ad dismiss")

                    } catch (exception: Exception) {
                        Log.error(TAG, "onAdDismissed error ", exception)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            exception,
                            JSONObject().put("msg", "onAdDismissed error").toString()
                        )

                    }}
            }
            try {
                // The state and start time are written before loadAd, so a callback always finds
                // the start time it subtracts from.
                listenerMap[bmaxBaseAd] = WeakReference(adapterListener)
                adapterMap[bmaxBaseAd]?.adapterState = "loading"
                adapterMap[bmaxBaseAd]?.networkLatency = SystemClock.elapsedRealtime()
                AdEventManager.trackEvent(adapterMap[bmaxBaseAd], "networkLoad")
                // The network may call back later; the coroutine stays suspended until one of the
                // callbacks resumes it.
                bmaxBaseAd.loadAd(config, adapterListener)
                logMessage(adapterMap[bmaxBaseAd]?.adnName + " load started  (isHbAd:" + adapterMap[bmaxBaseAd]?.isHbAd + ") " + adapterMap[bmaxBaseAd]?.price + " " + adapterMap[bmaxBaseAd]?.thirdPartyPlacementId)
            }catch (exception: Exception) {
                Log.error(TAG, "loadAdViaAdapter error ", exception)
                CrashManager.instance.reportError(TAG, "loadAdViaAdapter", exception)
                // isActive is false once a callback has resumed or the call was cancelled, which
                // keeps the failure from being counted and resumed twice.
                if (continuation.isActive) {
                    adapterMap[bmaxBaseAd]?.adapterState = "failed"
                    onAdnComplete(false, config, bmaxBaseAd)
                    continuation.resume(false)
                }
            }
        }
        }
}
