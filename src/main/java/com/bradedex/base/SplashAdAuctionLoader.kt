/*
 * Runs one splash-ad auction per loadAd call. It turns head-bidding and waterfall line items into
 * adapters, hands both groups to an AuctionStrategy, and picks a winner once the bidding side is
 * finished. Each adapter load is wrapped in a suspending call whose callbacks update that
 * adapter's entry in adapterMap, feed the completion counters and resume the coroutine.
 * computeResult weighs the best bid against the top loaded waterfall entry, and completeAuction
 * records prices on the winner's info, cancels unloaded adapters and notifies the
 * SplashAuctionListener. The loading flag is cleared at the start of loadAd and set once a result
 * or no-fill is reached, and it keeps the result from being computed twice.
 */
package com.bradedex.base

import android.content.Context
import android.os.SystemClock
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxAdRequestStatus.AdapterAdRequestStatus
import com.bradedex.ads.BMaxAdViewConfiguration
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.configs.bean.TripartitePlatform
import com.bradedex.core.protocol.AdRequest
import com.bradedex.sdk.adapters.AdViewConfiguration
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBaseSplashAdapter
import com.bradedex.sdk.adapters.BMaxSplashAdapterListener
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * computeResult and completeAuction cast the inherited listener back to SplashAuctionListener,
 * which holds as long as it is the one passed in here.
 */
class SplashAdAuctionLoader(context: Context, listener: SplashAuctionListener) :AdAuctionLoader(context,listener) {
    companion object {
        private val TAG = SplashAdAuctionLoader::class.java.simpleName
    }

    /**
     * Chosen in computeResult from the bid group or the waterfall group, and cleared at the start
     * of each loadAd. The display callbacks in loadAdViaAdapter act only while it is non-null.
     */
    var winnerAdapter: BMaxBaseSplashAdapter? = null

    // Time at which the winning ad was asked to render
    private var renderStartTime: Long = 0

    override val strategy: AdType
        get() = AdType.SplashAdType



    /**
     * Adds a success signal to RequestListener2. completeAuction calls onAuctionCompleted after
     * the winner's prices are stored and the unloaded adapters are cancelled.
     */
    interface SplashAuctionListener : RequestListener2 {
        fun onAuctionCompleted()
    }

    // Listeners handed to the adapters, keyed by adapter
    private val listenerMap = HashMap<BMaxBaseSplashAdapter, BMaxSplashAdapterListener>()

    /**
     * Rebuilt by startLoadStrategy for each load and null before the first one, which is why later
     * uses go through safe calls.
     */
    private var auctionStrategy: AuctionStrategy<BMaxBaseSplashAdapter>? = null

    /**
     * Completion counters read by onAdnLoadComplete. The totals come from the list sizes in the
     * configure methods. loadHbAdCompleteCount counts every finished head bidder.
     * loadPbAdCompleteCount counts only waterfall loads that succeeded, while loadPbAdCount drops
     * by one as each waterfall load ends, so it becomes the number still pending.
     */
    private var loadHbAdCount = 0
    private var loadPbAdCount = 0
    private var loadHbAdCompleteCount = 0
    private var loadPbAdCompleteCount = 0

    /** Returns the winning auction price once a winner has been chosen and the bid state is 1.
     * @return Int price.
     */
    override fun retryLimit(): Int {
        Log.debugChunked(TAG,"getEcpm   mBidState:${stepIndex}  mWinAuctionPrice: $adapterIndex")
        // Both stepIndex (taken from bidPt) and adapterIndex are written in completeAuction and
        // zeroed by showAd, so without a winner, or after showing, this falls back to super.
        winnerAdapter?.let {
            if(stepIndex == 1){
                return adapterIndex
            }
        }
         return super.retryLimit()

    }

    /**
     * Null when no winner has been chosen or when the winner has no entry in adapterMap.
     */
    override fun getReportInfo(): InternalAdapterInfo? {
        return    winnerAdapter?.let {
            adapterMap[it]
        }
    }

    /**
     * Creates and configures Passive Bidder adapters for the given line items.
     * @return The configured passive bidder adapters.
     * @param list Provides configuration details for the ad adapters.
     * */
    private fun configurePbAds(list:List<TripartitePlatform>): ArrayList<WaterfallStrategy.PassiveBidderAdapters<BMaxBaseSplashAdapter>> {

        val waterfallItems: ArrayList<WaterfallStrategy.PassiveBidderAdapters<BMaxBaseSplashAdapter>> = ArrayList()
        // The expected count is the size of the line item list, and it is set before any adapter
        // is created.
        loadPbAdCount = list.size
        for (adnLineItem in list ){
            // Each line item has its own try, so a bad item is logged and skipped without stopping
            // the rest.
            try {
                val name = adnLineItem.name
                // adRequest must be non-null here, otherwise the !! throws and the catch drops
                // this item. The boolean is false here and true in configureHbAds. Waterfall
                // configurations also carry the item's fail, click and success counts.
                val configuration = AdapterAdConfiguration(
                    context,
                    adnLineItem,
                    name,
                    adRequest!!.adSize,
                    false,
                    adnLineItem.failCount,
                    adnLineItem.clickCount,
                    adnLineItem.successCount,
                    this.adRequest!!.sdk.sdkName,
                    adRequest!!.requestId)

                // A null adapter skips the item: it gets no info entry and no waterfall entry.
                val adapter = AdapterFactory.createSplashAdapter(configuration)

                if(adapter != null){
                    // Keyed by the adapter instance. Every callback and the cancel logic look up
                    // the adapter's state through this entry. The price comes from the line item's
                    // weight, and isHbAd keeps its default here.
                    adapterMap[adapter] = InternalAdapterInfo(
                        statusCode, channelName = name, adnName = name, placementGroupId = adRequest!!.sdk.sdkName, requestId= adRequest!!.requestId,
                        price = adnLineItem.weight, appId = adnLineItem.appId, url = adnLineItem.url,
                        placementId = adnLineItem.packageName,
                        rs = adnLineItem.ratio, bidPt = adnLineItem.sortOrder
                    )
                    // Each entry receives the item's startTime, loadAdViaAdapter as the function
                    // that performs the load, and the shared adapterMap.
                    waterfallItems.add(
                        WaterfallStrategy.PassiveBidderAdapters(
                            configuration,
                            adapter,
                            adnLineItem.startTime,
                            ::loadAdViaAdapter,
                            adapterMap
                        )
                    )
                }

            } catch (e: Exception) {

                logError("configurePbAd error ",e)
                CrashManager.instance.reportError(TAG, "configurePbAd", e)
            }
        }

        return waterfallItems
    }



    override suspend fun loadAd(request: AdRequest, pbAdItems:List<TripartitePlatform>, hbAdItems:List<TripartitePlatform>, timeout: Long) {
        try {
            // Clearing the flag and the old winner first lets computeResult run again for this
            // request. A flag left set by the previous load would make it return early.
            loading = false
            winnerAdapter = null
            super.loadAd(request,pbAdItems,hbAdItems,timeout)

            // This runs before the configure calls because they write the totals from the list
            // sizes.
            resetCounters()

            val pbAdapters = configurePbAds(pbAdItems)
            val hbAdapters = configureHbAds(hbAdItems)

            // Check if any ad adapters are available
            if (pbAdapters.isEmpty() && hbAdapters.isEmpty()) {
                // With no adapters at all, the timer starts and loading is set, so any later
                // computeResult returns at once. Both the listener and the report get
                // AdapterNotFound.
                startAuctionTimer()
                loading = true
                listener.onStatusChanged(AdapterAdRequestStatus.AdapterNotFound())
                reportStatus(AdapterAdRequestStatus.AdapterNotFound())
                return
            }
            // Start ad loading process
            startLoadStrategy(pbAdapters, hbAdapters)
        } catch (e: Exception) {
            // Setup failures are logged and sent to CrashManager without any status callback to
            // the listener.
            logError("loadAd error ",e)
            CrashManager.instance.reportError(TAG, "loadAd", e)
        }
    }

    /* Creates and configures Head bidder adapters for the given line items.
     * @return The configured head bidder adapters.
     * @param list Provides configuration details for the ad adapters.
     * */
    private fun configureHbAds(list:List<TripartitePlatform>): ArrayList<HeadBiddingStrategy.HeadBidderAdapters<BMaxBaseSplashAdapter>> {
        var hbAdapters = ArrayList<HeadBiddingStrategy.HeadBidderAdapters<BMaxBaseSplashAdapter>>()
        // As with the waterfall, the head-bidder total is the list size.
        loadHbAdCount = list.size
        for (adnLineItem in list ) {
            try {
                val name = adnLineItem.name
                // Head bidders get the boolean true and pass placementId and requestId by name, so
                // the count parameters keep their defaults.
                val configuration = AdapterAdConfiguration(
                    context,
                    adnLineItem,
                    name,
                    adRequest!!.adSize,
                    true,
                    placementId = this.adRequest!!.sdk.sdkName,
                    requestId = adRequest!!.requestId)
                val adapter = AdapterFactory.createSplashAdapter(configuration)
                if(adapter != null){
                    // Unlike the waterfall entry, this info sets isHbAd = true. completeAuction
                    // uses that flag to take the live bid price and to send price notifications.
                    adapterMap[adapter] = InternalAdapterInfo(
                        statusCode, channelName = name, adnName = name,appId = adnLineItem.appId, placementGroupId = adRequest!!.sdk.sdkName,requestId = adRequest!!.requestId,
                        url = adnLineItem.url, placementId = adnLineItem.packageName,
                        price = adnLineItem.weight, rs = adnLineItem.ratio, bidPt = adnLineItem.sortOrder,
                        isHbAd = true
                    )
                    hbAdapters.add(
                        HeadBiddingStrategy.HeadBidderAdapters(
                            configuration,
                            adapter,
                            adnLineItem.startTime,
                            ::loadAdViaAdapter,
                            adapterMap
                        )
                    )
                }

            } catch (e: Exception) {

               logError("configureHbAd error ",e)
                CrashManager.instance.reportError(TAG, "configureHbAd", e)
            }
        }

        return hbAdapters

    }


    /**
     * Executes the ad loading strategy using both head bidder and passive bidder ad adapters.
     * @param pbAdItems An array of passive bidder ad items.
     * @param hbAdItems An array of head bidder ad items.
     */
    private suspend fun startLoadStrategy(pbAdItems: ArrayList<WaterfallStrategy.PassiveBidderAdapters<BMaxBaseSplashAdapter>>,
                                          hbAdItems: ArrayList<HeadBiddingStrategy.HeadBidderAdapters<BMaxBaseSplashAdapter>>) {

        // Each call replaces any previous strategy. cancelAdLoad and computeResult read whichever
        // one is current.
        auctionStrategy = AuctionStrategy(hbAdItems, pbAdItems, adapterMap)


        logError("loadAdStrategy started")

        // The first lambda runs when the head-bidding flow completes and the second when the
        // waterfall flow completes. Both lead to computeResult, whose loading check stops a second
        // result.
        auctionStrategy!!.loadLineItems( { hbStrategy -> hbAuctionComplete(hbStrategy) }, {pbStrategy-> pbAuctionComplete(pbStrategy) })
    }



    /** Generic method to check if Ad has been fetched and prepared to show
     * @return Boolean value depending upon the availability of Ad.
     */
    override val isAdAvailable: Boolean
        get() = true

    // Counts a finished ad adapter load (either Head Bid or Passive Bid) and, once all head bidders are done, computes the auction result.
    // @param isAdLoaded Indicates whether the ad adapter loaded the Ad
    // @param adapterConfiguration The ad configuration
    private fun onAdnLoadComplete(isAdLoaded: Boolean, adapterConfiguration: AdapterAdConfiguration,adapter: BMaxBaseSplashAdapter) {
        Log.debugChunked(TAG,"AdnComplete  isHbAd: ${adapterConfiguration.isHbAd}  loadHbAdCount: $loadHbAdCount   loadHbAdCompleteCount:$loadHbAdCompleteCount   loadPbAdCount: $loadPbAdCount    loadPbAdCompleteCount:$loadPbAdCompleteCount")
        // A head-bidder completion is counted whether or not it loaded. A waterfall completion
        // lowers the pending waterfall count and counts as a success only if the ad loaded.
        if(adapterConfiguration.isHbAd){
            loadHbAdCompleteCount++
        }else{
            if(isAdLoaded) loadPbAdCompleteCount++
            loadPbAdCount--
        }
        // Example with 2 head bidders and 3 waterfall items. The first head bidder finishes (1 of
        // 2), so nothing happens. A waterfall item fails, leaving 2 pending. The second head
        // bidder finishes (2 of 2), but no waterfall item has loaded and 2 are pending, so nothing
        // runs. Had a waterfall item loaded first, this completion would trigger the result.
        if((loadHbAdCount - loadHbAdCompleteCount) <= 0 ){
            // Only a head-bidder completion can pass this check. The waterfall side reaches
            // computeResult through the pbAuctionComplete callback.
            if((loadPbAdCompleteCount > 0 || loadPbAdCount <= 0) && adapterConfiguration.isHbAd) {
                Log.debugChunked(TAG,"AdnComplete  loadHbAdCount: $loadHbAdCount     loadPbAdCount: $loadPbAdCount   hbAdnAllComplete to computeResult")
                // Dispatchers.Main.immediate runs the block at once when already on the main
                // thread. The strategy is told the bids are loaded before the result is computed.
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    auctionStrategy?.notifyBidLoaded()
                    computeResult()
                }
            }
        }
    }

    /**
     * Called at the start of each loadAd so counts from a previous auction do not carry over.
     */
    private fun resetCounters(){
        loadHbAdCount = 0
        loadPbAdCount = 0
        loadHbAdCompleteCount = 0
        loadPbAdCompleteCount = 0
    }

    // Complete Auction on  completion of Head Bidder flow
    // @param config Head bidder item configuration
    private fun hbAuctionComplete(config:HeadBiddingStrategy.HeadBidderAdapters<BMaxBaseSplashAdapter>?) {
        logError("HB auction complete :${config?.mAdapterMap}")
        // computeResult can also be reached from onAdnLoadComplete. When a result already exists,
        // the loading check makes the later call return.
        computeResult()
    }

    // Complete Auction on  completion of Passive Bidder flow
    // @param config Passive bidder item configuration
    private fun pbAuctionComplete(config:WaterfallStrategy.PassiveBidderAdapters<BMaxBaseSplashAdapter>?) {
        logError("PB auction complete :${config?.mAdapterMap}")
        computeResult()
    }

    /* Calculates final Ad Adapter on the basis of eCPM after completion of Passive Bidder flows */
    private fun computeResult() {
        try {

            // Both flags are read through a nullable strategy. A null strategy yields null, which
            // passes the check below because only an explicit false returns.
            val isBidAllFinish = auctionStrategy?.isBidAllFinished

            val isWaterfallAllFinished = auctionStrategy?.isWaterfallAllFinished

            Log.debugChunked(TAG,"computeResult isBidAllFinished:${isBidAllFinish}  mIsComputeResult:${loading}")

            if (isBidAllFinish == false ) {
                return
            }

            // result already computed
            if (loading) return

            // The bid group's winner, if any, is taken first and becomes the price the waterfall
            // must beat.
            auctionStrategy?.getWinBidAdapter()?.let {
                winnerAdapter = it as BMaxBaseSplashAdapter
                logError("auction winner get from bid group.")
            }


            // auction winner from waterfall group
            auctionStrategy?.getTopLoadedEntry()?.let {
                // The waterfall entry wins ties, and it also wins when there is no bid winner. For
                // example, with a bid of 120 and a waterfall price of 100, 100 - 120 is negative,
                // so the bid stays. At 120 against 120, the waterfall adapter takes over.
                logError("compare price using waterfall and bid ")
                val nowPrice = winnerAdapter?.getPrice2()
               logError("nowPrice = $nowPrice watefallprice =${it.value.price}" )
                winnerAdapter =
                    if (nowPrice != null && (it.value.price - nowPrice) < 0){
                        logError("auction winner still from bid group.")
                        winnerAdapter
                    } else{
                        logError("auction winner get from waterfall group.")
                        it.key as BMaxBaseSplashAdapter
                    }
                // The waterfall info is passed along so completeAuction can use it for the second
                // price of a head-bidding winner.
                completeAuction(it.value)
                return
            }



            logError("computeResult isWaterfallAllFinished = $isWaterfallAllFinished")
            // With no loaded waterfall entry, the outcome is settled only once the waterfall is
            // finished. Until then this returns without a result and waits for a later call.
            if(isWaterfallAllFinished == true) {
                if (winnerAdapter != null) {
                    logError("item win .")
                    // Only a bid winner reaches this branch, so there is no waterfall info to
                    // pass.
                    completeAuction(null)
                } else {
                    logError("no winner in auction.")
                    startAuctionTimer()
                    // loading is set before the listener hears of the no-fill, so a re-entrant
                    // call returns early.
                    loading = true
                    (listener as SplashAuctionListener).onStatusChanged(BMaxAdRequestStatus.AuctionNoFill)
                    // On this no-fill path the losers are cancelled after the listener call, while
                    // completeAuction cancels before notifying.
                    cancelAdLoad()
                    reportStatus(BMaxAdRequestStatus.AuctionNoFill)
                }
            }
        } catch (e: Exception) {

            Log.error(TAG,"computeResult error ",e)
            CrashManager.instance.reportError(TAG, "computeResult", e)
        }
    }

    // Settles the auction for the current winner: records its prices, reports the win and notifies the listener.
    // @param waterfallInfo Adapter info of the top loaded waterfall item, if any
    private fun completeAuction(waterfallInfo: InternalAdapterInfo?) {
        try {
            // The local copy gives a stable non-null value to call getPrice2 and notifyPrice on.
            val winner = winnerAdapter
            if (winner != null) {
                val adapterInfo = adapterMap[winnerAdapter as BMaxBaseSplashAdapter]
                logError("auctionWinner's adapterInfo:$adapterInfo")
                // adapterInfo!! and loadStartTime!! throw when the winner has no info entry or no
                // start time was recorded. The catch below then logs the error, and the listener
                // is not notified. Auction latency is the time from loadStartTime to now.
                adapterInfo!!.auctionLatency = SystemClock.elapsedRealtime() - loadStartTime!!
                adapterInfo.loadLatency = requestTime
                // Head bidders use the price the adapter reports now. Waterfall items use their
                // configured price.
                fillCount = if (adapterInfo.isHbAd) winner.getPrice2() else adapterInfo.price
                stepIndex = adapterInfo.bidPt
                // fillCount is scaled by rs and truncated. A price of 200 with rs 0.5 gives 100,
                // and a product of 99.9 would become 99.
                adapterIndex = (fillCount * adapterInfo.rs).toInt()
                Log.debugChunked(TAG,"mBidState:$stepIndex     mADNPrice: $fillCount      mWinAuctionPrice: $adapterIndex")
                if (adapterInfo.isHbAd) {
                    // The head-bidding winner is told its price and a second price. Without a
                    // second price from the strategy, it falls back to one below fillCount, so 150
                    // gives 149. The strategy then gets the winner and the scaled price to notify
                    // the other items.
                    val secondWinPrice = auctionStrategy?.getSecondWinPrice(winner, adapterInfo, waterfallInfo)
                    logError("secondWinPrice $secondWinPrice")
                    winner.notifyPrice(fillCount, secondWinPrice ?: fillCount - 1)
                    auctionStrategy?.notifyWinLoseItems(winner, adapterIndex)
                }
                // Stored with the fill event. onAdImpression writes winPrice again from
                // adapterIndex.
                adapterInfo.winPrice = adapterIndex
                AdEventManager.trackEvent(adapterInfo, "adFill")
                // Losing adapters are cancelled and reported before loading is set and the
                // listener is notified.
                cancelAdLoad()
                startAuctionTimer()
                loading = true
                (listener as SplashAuctionListener).onAuctionCompleted()
            }
        } catch (e: Exception) {
            Log.error(TAG," SDK calling completeAuction got error!",e)
            CrashManager.instance.reportError(TAG, "completeAuction", e)
        }
    }

    // Cancels adapters that have not loaded yet and cleans up the auction strategy.
    override fun cancelAdLoad() {
        try {
            logError("Cancelling Passive Bidder flow")
            // Clean up resources and event listeners
            listenerMap.clear()

            // Only items whose state is not "loaded" are removed, including items with no info
            // entry. The winner is already loaded and stays, and so do any other loaded adapters.
            auctionStrategy?.bidItems?.filter {
                adapterMap[it.item]?.adapterState != "loaded"
            }?.forEach {
                removeCurrentAdapter(it.item)
            }

            auctionStrategy?.waterfallItems?.filter {
                adapterMap[it.item]?.adapterState != "loaded"
            }?.forEach {
                removeCurrentAdapter(it.item)
            }

            auctionStrategy?.cleanUp()

        } catch (e: Exception) {
              Log.error(TAG,"cancelPBFlow error ",e)
            CrashManager.instance.reportError(TAG, "cancelPBFlow", e)
        }
    }


    override fun showAd(){

        winnerAdapter?.let {
            this.winnerAdapter = it
        }


        // Zeroing these makes retryLimit fall back to super after the ad is shown, because
        // stepIndex is no longer 1.
        adapterIndex = 0
        fillCount = 0
        stepIndex = 0
    }


    /**
     * Renders the winning ad with the given view configuration and tracks the display trigger.
     * @param adViewConfiguration The view configuration to render with. It can be null.
     * */
    fun setAdViewConfiguration(adViewConfiguration: BMaxAdViewConfiguration?) {

        // The timestamp is taken before rendering so renderLatency in onAdImpression covers the
        // render call and what follows. A null configuration passes a null parent view. Without a
        // winner, nothing is rendered or tracked, but the timestamp is still written.
        renderStartTime = SystemClock.elapsedRealtime()
        winnerAdapter?.renderAdView(AdViewConfiguration(context,adViewConfiguration?.parentView))


        winnerAdapter?.let {
            AdEventManager.trackEvent(adapterMap[it], "networkTriggerDisplay")
        }
    }

    /**
     * Initiates ad loading through the ad adapter.
     * @param adapterConfiguration The configuration of the ad adapter.
     * @param adapter The ad adapter used for loading the ad.
     * @return A boolean to check is Is the ad loaded successfully.
     * */
    private suspend fun loadAdViaAdapter(adapterConfiguration: AdapterAdConfiguration, adapter: BMaxBaseSplashAdapter):Boolean {
        // The coroutine resumes with true on onLoadSuccess, and with false on onLoadFailed or when
        // starting the load throws. The other callbacks never resume it and report display events
        // for this adapter later.
        return suspendCancellableCoroutine {continuation->
            val adapterListener = object : BMaxSplashAdapterListener {

                override fun onLoadFailed(errorCode: AdapterAdRequestStatus) {

                    try {
                        // The "failed" state also means cancelAdLoad will remove this adapter.
                        adapterMap[adapter]?.adapterState = "failed"

                        // Until this callback, networkLatency holds the start timestamp written
                        // before adapter.loadAd. It is replaced here by the elapsed time. Example:
                        // started at 10000 and failed at 10450 gives 450.
                        adapterMap[adapter]?.networkLatency =
                            SystemClock.elapsedRealtime() - adapterMap[adapter]?.networkLatency!!
                        adapterMap[adapter]?.errorCode = errorCode
                        AdEventManager.trackEvent(adapterMap[adapter],"networkNoFill")
                        // Counters are updated before the coroutine resumes, so the waiting
                        // strategy continues with current counts.
                        onAdnLoadComplete(false, adapterConfiguration, adapter)
                        continuation.resume(false)

                        logError("${adapterMap[adapter]?.adnName} load failure  isHbAd = ${adapterMap[adapter]?.isHbAd}  Msg: ${errorCode.message}")
                    } catch (e: Exception) {

                        Log.error(TAG,"onLoadFailed error ",e)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            e,
                            JSONObject().put("msg", "onLoadFailed error ").toString())
                    }
                }

                override fun onLoadSuccess() {


                    try {
                        adapterMap[adapter]?.adapterState = "loaded"
                        adapterMap[adapter]?.networkLatency =
                            SystemClock.elapsedRealtime() - adapterMap[adapter]?.networkLatency!!

                        try {
                            // The price lookup has its own try, so a failing getPrice2 still lets
                            // the fill be tracked and the coroutine resume. Head bidders store
                            // their live price, others their configured price, or 0 when there is
                            // no entry.
                            adapterMap[adapter]?.originPrice =
                                if(adapterMap[adapter] != null && adapterMap[adapter]!!.isHbAd){
                                    adapter.getPrice2()
                                }else{
                                    adapterMap[adapter]?.price ?: 0
                                }
                        } catch (e: Exception) {
                            Log.error(TAG,"onLoadSuccess on getEcpm error ",e)
                            CrashManager.instance.reportError(
                                TAG,
                                "loadAdViaAdapter",
                                e,
                                JSONObject().put("msg", "onLoadSuccess on getEcpm error ").toString())
                        }

                        AdEventManager.trackEvent(adapterMap[adapter],"networkFill")
                        onAdnLoadComplete(true, adapterConfiguration, adapter)
                        continuation.resume(true)
                        logError("${adapterMap[adapter]?.adnName} load success  isHbAd = ${adapterMap[adapter]?.isHbAd}")
                    } catch (e: Exception) {

                        Log.error(TAG,"onLoadSuccess error ",e)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            e,
                            JSONObject().put("msg", "onLoadSuccess error ").toString())
                    }
                }

                override fun onAdClicked() {
                    try {
                        // The display callbacks check only that some winner exists. They then
                        // track against the adapter whose listener fired.
                        winnerAdapter?.let {
                            AdEventManager.trackEvent(adapterMap[adapter],"networkClick")
                            listener.onAuctionResult(hashMapOf())
                            AdEventManager.trackEvent(adapterMap[adapter],"click")
                        }
                        logError("${adapterMap[adapter]?.adnName} ad clicked")
                    } catch (e: Exception) {

                        Log.error(TAG,"onAdClicked error ",e)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            e,
                            JSONObject().put("msg", "onAdClicked error ").toString())
                    }
                }

                override fun onAdImpression() {
                    try {
                        winnerAdapter?.let {
                            // Render latency is measured from renderStartTime, which
                            // setAdViewConfiguration sets just before rendering.
                            adapterMap[adapter]?.renderLatency = SystemClock.elapsedRealtime() - renderStartTime
                            adapterMap[adapter]?.winPrice = adapterIndex

                            AdEventManager.trackEvent(adapterMap[adapter],"impression")
                            listener.onAdLoaded()
                        }
                        logError("${adapterMap[adapter]?.adnName } ad impression")
                    } catch (e: Exception) {

                      Log.error(TAG,"onAdImpression error ",e)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            e,
                            JSONObject().put("msg", "onAdImpression error ").toString())
                    }
                }

                override fun onAdDisplayed() {
                    try {
                        winnerAdapter?.let {
                            AdEventManager.trackEvent(adapterMap[adapter],"networkDisplay")
                            listener.onAdFailed()
                        }
                        logError("${adapterMap[adapter]?.adnName} ad displayed")
                    } catch (e: Exception) {

                       Log.error(TAG,"onAdDisplayed error ",e)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            e,
                            JSONObject().put("msg", "onAdDisplayed error ").toString())
                    }
                }

                override fun onAdDisplayFailed() {
                    try {
                        winnerAdapter?.let {
                            AdEventManager.trackEvent(adapterMap[adapter],"networkDisplayFailed")
                            listener.onAdClicked()
                        }
                        logError("${adapterMap[adapter]?.adnName} ad displayed failed")
                    } catch (e: Exception) {

                        Log.error(TAG,"onAdDisplayFailed error ",e)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            e,
                            JSONObject().put("msg", "onAdDisplayFailed error ").toString())
                    }
                }

                override fun onAdDismissed() {
                    try {
                        winnerAdapter?.let {
                            // Unlike the other display callbacks, dismissal tracks no event and
                            // only forwards the close.
                            listener.onAdClosed()
                        }
                        logError("${adapterMap[adapter]?.adnName} ad dismissed")
                    } catch (e: Exception) {

                        Log.error(TAG,"onAdDismissed error ",e)
                        CrashManager.instance.reportError(
                            TAG,
                            "loadAdViaAdapter",
                            e,
                            JSONObject().put("msg", "onAdDismissed error ").toString())
                    }
                }
            }
            try {
                // The listener is stored so it stays referenced while the load is pending. The
                // state and start time are written before adapter.loadAd, so even a callback that fires
                // during that call sees them.
                listenerMap[adapter] = adapterListener
                adapterMap[adapter]?.adapterState = "loading"

                // networkLatency holds a start timestamp here, and the load callbacks turn it into
                // a duration.
                adapterMap[adapter]?.networkLatency = SystemClock.elapsedRealtime()

                AdEventManager.trackEvent(adapterMap[adapter],"networkLoad")
                adapter.loadAd(adapterConfiguration, adapterListener)
                logError("${adapterMap[adapter]?.adnName} load started  (isHbAd:${adapterMap[adapter]?.isHbAd})")
            } catch (e: Exception) {
                Log.error(TAG,"loadAdViaAdapter error ",e)
                CrashManager.instance.reportError(TAG, "loadAdViaAdapter", e)
                // If adapter.loadAd throws after a callback has already resumed the continuation,
                // isActive is false and the failure is not counted a second time.
                if (continuation.isActive) {
                    adapterMap[adapter]?.adapterState = "failed"
                    onAdnLoadComplete(false, adapterConfiguration, adapter)
                    continuation.resume(false)
                }
            }

        }
    }

    /**
     * Every message, errors included, goes to Logger.log under this class's tag, and the exception
     * is optional.
     */
    private fun logError(message: String, e: Exception? = null) {
        Logger.log(TAG, message, e)
    }
}
