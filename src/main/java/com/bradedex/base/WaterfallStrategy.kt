/*
 * Runs a list of bidder adapters as a waterfall: the items are split into groups, the groups load
 * one after another, and the items inside one group load at the same time. loadLineItems reads the
 * grouping settings from the first item's config, builds mListByGroup, starts an overall timer and
 * then starts the group loop. For each group, awaitGroupLoad launches shouldSlideItem on every
 * item and hands the first item marked "loaded" to the stored loader. Each item's result lives in
 * the InternalAdapterInfo kept in its mAdapterMap. The timer, the group loop and awaitGroupLoad
 * all share the running flag, and once it is true no further group starts.
 */
package com.bradedex.base

import android.os.SystemClock
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBaseAdAdapter
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Implements the sliding-window worker through shouldSlideItem. mListOfItems is shared with the
 * caller, and reset() empties it, which shouldSlideItem then reads as a sign that the auction is
 * over.
 */
class WaterfallStrategy<T :Any>(val mListOfItems: ArrayList<PassiveBidderAdapters<T>>):
    SlidingWindowManager.SlidingWindowWorker<WaterfallStrategy.PassiveBidderAdapters<T>> {
    companion object {
        var TAG = "WaterfallStrategy"
    }
    /**
     * The time limit for the whole auction in ms, replaced by the first item's timeoutMs.
     * groupTimeOut limits each group separately.
     */
    var timeout: Long = 3000L
    // 清理或投放广告后置为 true，后续分组不再加载
    var  running = false;
    /**
     * Set in loadLineItems and cleared by reset(). awaitGroupLoad calls it with the winning item.
     */
    private var itemLoader: (suspend (PassiveBidderAdapters<T>?) -> Unit)? = null

    var requestMode = 0
    /**
     * The group size in mode 1. Set to 1 for modes other than 1 and 2.
     */
    var concurrentNum = 1
    /**
     * The time limit per group in ms, used by the group loop.
     */
    var groupTimeOut = 1500
    var mListByGroup: ArrayList<ArrayList<PassiveBidderAdapters<T>>>? = null
    /**
     * The job of each group is launched here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Runs the overall auction timer started in loadLineItems.
     */
    private var scheduler: TimeoutManager = TimeoutManager()

    // 1: 按并发数分组；2: 按价格分组；其他: 每组一个
    private fun buildRequestConcurrenyModel(list: ArrayList<PassiveBidderAdapters<T>>) {
        mListByGroup = ArrayList<ArrayList<PassiveBidderAdapters<T>>>()
       when(requestMode){
           1-> {mListByGroup = ListChunker.chunk(list, concurrentNum)}
           2-> {
               // Collects the distinct non-null prices in the order they first appear. For prices
               // [5, 3, 5, null] this gives [5, 3] and the groups [[a, c], [b]]; the item with no
               // price is in no group.
               val allFloorList: MutableList<Int> = ArrayList()
               for (i in list.indices) {
                   val floor = list[i].mAdapterMap[list[i].item as BMaxBaseAdAdapter<*>]?.price
                   if (!allFloorList.contains(floor) && floor != null) {
                        allFloorList.add(floor)
                   }
               }
               // Groups follow the order in which each price first appears, not the price value.
               for(f in allFloorList.indices) {
                   val currentFloorList: ArrayList<PassiveBidderAdapters<T>> = ArrayList()
                   for (i in list.indices) {
                       val floor = list[i].mAdapterMap[list[i].item as BMaxBaseAdAdapter<*>]?.price
                       if (floor == allFloorList[f]) {
                           currentFloorList.add(list[i])
                       }
                   }
                   mListByGroup?.add(currentFloorList)
               }
           }else -> {
               // One item per group, so the items load strictly one at a time in list order; for
               // example, 3 items make 3 groups.
               concurrentNum =1
               for (i in list.indices) {
                   val currentFloorList: ArrayList<PassiveBidderAdapters<T>> = ArrayList()
                   currentFloorList.add(list[i])
                   mListByGroup?.add(currentFloorList)
               }
           }
       }
    }

    private fun logBidFlow(message: String) {
        Logger.log("WaterfallParallelStrategy PosBidFlow", message)
    }

    /**
     * Returns true only for "loaded". "failed" and any other state give false; only "failed" is
     * logged.
     */
    private fun handleResult(state: String, bidderWrapper: PassiveBidderAdapters<T>): Boolean {

        if(state == "loaded"){
            logBidFlow("computing result for Success- ${bidderWrapper.item}")
            return true
        }

        if(state == "failed"){
            logBidFlow("computing result for failure- ${bidderWrapper.item}")
        }
        return false
    }

    /**
     * Setting running stops the group loop before its next group and makes the timer callback
     * return early. Clearing the list makes shouldSlideItem calls still in progress return false.
     */
    fun reset(){
        itemLoader = null
        running = true
        mListOfItems.clear()
    }

    /**
     * One bidder entry: its config, the adapter item, its timeout, its suspend load function, and
     * the map from adapter to InternalAdapterInfo where results are stored.
     */
    class PassiveBidderAdapters<T>(
        val adapterConfig: AdapterAdConfiguration,
        val item: T,
        val timeoutMs: Long,
        val loadAdapter: suspend (AdapterAdConfiguration, T) -> Boolean,
        val mAdapterMap:  MutableMap<BMaxBaseAdAdapter<*>, InternalAdapterInfo>
    ) {
        /**
         * Hash and equality depend only on item, so two wrappers holding the same item count as
         * equal whatever their configs are.
         */
        override fun hashCode(): Int {
            return item?.hashCode() ?: 0
        }

        @Suppress("UNCHECKED_CAST")
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            val otherItem = other as PassiveBidderAdapters<*>
            // The same as item == otherItem.item.
            return (item != otherItem.item)==false
        }
    }

    // 遍历所有的广告源 渠道
    suspend fun loadLineItems(loader: suspend (PassiveBidderAdapters<T>?) -> Unit) {
        // Any throw during setup is only logged, for example the IndexOutOfBounds from [0] on an
        // empty list, and in that case the loader is never called.
        try {

            // Clearing running re-enables the group loop and the timer after an earlier reset().
            running = false
            itemLoader = loader
            // All settings come from the first item only.
            timeout = mListOfItems[0].timeoutMs
            requestMode = mListOfItems[0].adapterConfig.waterfallRequestMode ?: 0
            concurrentNum = mListOfItems[0].adapterConfig.waterfallConcurrentNum ?: 1
            groupTimeOut = mListOfItems[0].adapterConfig.waterfallGroupTimeOut ?: 1500
            Log.debugChunked(
                TAG,
                "loadLineItems  waterfallRequestMode: $requestMode   waterfallConcurrentNum: $concurrentNum  waterfallGroupTimeOut: $groupTimeOut"
            )
            // These limits are applied after the log, so the log shows the raw values. For
            // example, concurrentNum 0 becomes 1.
            if (concurrentNum <= 0) concurrentNum = 1
            if (groupTimeOut <= 0) groupTimeOut = 1500

            buildRequestConcurrenyModel(mListOfItems)
            Log.debugChunked(
                TAG,
                "loadLineItems  mListOfItems size : ${mListOfItems.size}   mListByGroupsize size : ${mListByGroup?.size} "
            )
            if (mListByGroup != null && mListByGroup!!.size > 0) {
                // 使用TimeoutManager启动定时器
                scheduler.startTimer("WATERFALL_GROUP_AUCTION", timeout) {
                    // running is already true if a group delivered an ad or reset() ran, and then
                    // the timeout does nothing.
                    if (running) return@startTimer
                    Log.debugChunked(
                        TAG,
                        "waterfall group time over.  timeOut: $timeout  mListOfItems.size: ${mListOfItems.size}"
                    )
                    // Every item not yet loaded or failed is marked as a line-item timeout.
                    mListOfItems.forEachIndexed { _, item -> updateAdapterState(item) }
                    // null tells the caller that no ad was found in time.
                    loader(null)
                    reset()

                }
                // 开始组加载
                loadGroupsAsync(groupTimeOut,mListByGroup!!)
            }


        } catch (e: Throwable) {
            Log.error(TAG, "loadLineItems error ", e)
        }

    }

    /**
     * For example, with groupTimeOut 1500 and 3 groups, group 0 gets up to 1500 ms. A timeout
     * (null) or false moves to group 1. The loop stops on true, when the groups run out, or when
     * running is true. It returns at once without waiting for the loop.
     */
    private fun loadGroupsAsync(timeOutWindow: Int,groups: ArrayList<ArrayList<PassiveBidderAdapters<T>>>) {
            // 使用GlobalScope独立协程作用域，不受loadLineItems影响
            GlobalScope.launch {
                var index = 0
                if(groups.size <= index) return@launch
                var isCleanUp = running
                // running turns true through reset(), after the overall timer fires, or once an ad
                // is delivered. It is read once per group, so a group already started still runs
                // to its end.
                while (!isCleanUp) {
                   // On timeout, awaitGroupLoad is cancelled and gives null, which is treated like
                   // a group with no fill.
                   val  result = withTimeoutOrNull<Boolean>(timeOutWindow.toLong()){
                        awaitGroupLoad(index,groups[index])
                   }
                    when(result){
                        true -> {
                            Log.debugChunked(TAG,"----------loadLineItems index:${index}   break  ")
                            return@launch
                         }
                        else -> {Log.debugChunked(TAG,"----------loadLineItems result:${result} -----------");index++}
                    }
                    if(groups.size <= index) return@launch
                    isCleanUp = running
                }
                Log.errorChunked(TAG,"----------loadLineItems index:${index}   isCleanUp   break  ")
            }

    }

    /**
     * Returns true only if this group found a loaded item and handed it to itemLoader.
     */
    private suspend fun awaitGroupLoad(currentGroup: Int,list: ArrayList<PassiveBidderAdapters<T>>): Boolean {
        var result = false
        // The launch returns at once; result is written inside the job and read only after the
        // join.
        val job = scope.launch {
            for (index in list.indices) {
                // 启动异步加载每个item
                Log.debugChunked(TAG,"loadGroupItems ----processItem--- groupIndex:${currentGroup} index:${index}  start ")
                val item = list[index]
                // Each item gets its own child coroutine, so the items in a group load at the same
                // time.
                launch {
                    val r =  shouldSlideItem(item)
                    Log.debugChunked(TAG,"loadGroupItems ----processItem--- groupIndex:${currentGroup} index:${index} r: ${r}  end ")
                }
            }

            // 等待所有子Job完成
            coroutineContext[Job]?.children?.forEach { it.join() }
            // 校验每个item，找到符合条件的立即返回
            for (index1 in list.indices) {
                Log.debugChunked(TAG,"loadGroupItems check reslt  groupIndex:${currentGroup}  index:${index1}  item:${list[index1].mAdapterMap[list[index1].item as BMaxBaseAdAdapter<*>]?.channelName}    adapterState:${list[index1].mAdapterMap[list[index1].item as BMaxBaseAdAdapter<*>]?.adapterState}")
                // The winner is the first loaded item in list order, not the first one to finish
                // loading.
                if (list[index1].mAdapterMap[list[index1].item as BMaxBaseAdAdapter<*>]?.adapterState == "loaded") {
                    // The loader callback always runs on the main thread.
                    withContext(Dispatchers.Main.immediate) {
                        itemLoader?.invoke(list[index1]) // 触发加载回调
                    }
                    // Stops later groups and makes the overall timer callback do nothing.
                    running = true
                    result = true
                    break
                }
            }

       }
        // 等待外部通过withTimeoutOrNull进行超时控制
        try {
            job.join() // 这里的join会等待所有协程执行完成，但会被外部的超时取消
        } finally {
            // Placed in finally so that when the outer timeout cancels the join, the item
            // coroutines are cancelled as well.
            job.cancel()
        }
        // Stays false if the job was cancelled before the check ran.
        return result
    }

    override suspend fun shouldSlideItem(bidderWrapper: PassiveBidderAdapters<T>): Boolean{
        // Runs on the main thread, so map updates made by different items do not run at the same
        // time.
        return withContext(Dispatchers.Main.immediate) {
            logBidFlow("ProcessItem ===== " + bidderWrapper.adapterConfig.mTPName + " in waterfall group")
            // Items that already have a state, such as loaded or failed from an earlier run, are
            // not loaded again.
            if (bidderWrapper.mAdapterMap[bidderWrapper.item as BMaxBaseAdAdapter<*>]?.adapterState != null) {
                Logger.log(TAG, "Adapter is in an inconsistent state, therefore skipping it.")
                return@withContext false
            }
            // Uses the raw config value, not the clamped groupTimeOut, falling back to
            // groupTimeOut when it is unset.
            val adapterState = withTimeoutOrNull<String?>((bidderWrapper.adapterConfig.waterfallGroupTimeOut ?: groupTimeOut).toLong()) {
                Logger.log(
                    TAG, "Loading the adapter - ${bidderWrapper.item},${bidderWrapper.adapterConfig.mTPName}"
                )
                val loaded = bidderWrapper.loadAdapter(bidderWrapper.adapterConfig, bidderWrapper.item)
                Logger.log(TAG,"Loading the adapter - ${bidderWrapper.item} $loaded")
                // The result is the state stored in the map; the Boolean from loadAdapter is only
                // logged.
                return@withTimeoutOrNull bidderWrapper.mAdapterMap[bidderWrapper.item]?.adapterState
            }
            // An empty list means reset() ran during the load, so the result is dropped.
            if (mListOfItems.isEmpty()) {
                logBidFlow("Processing cancelled elsewhere probably due to auctionTimeOut.")
                return@withContext false
            }
            if (adapterState == null) {
                logBidFlow(bidderWrapper.mAdapterMap[bidderWrapper.item]?.adnName.toString() + " , " + bidderWrapper.mAdapterMap[bidderWrapper.item]?.networkLatency)
                bidderWrapper.mAdapterMap[bidderWrapper.item]?.let {
                    it.channelName = bidderWrapper.adapterConfig.mTPName
                    it.adnName = bidderWrapper.adapterConfig.mTPName
                    it.adapterState = "failed"
                    // networkLatency holds the start time here and becomes the elapsed time. For
                    // example, a start of 10000 read at 11500 gives 1500.
                    it.networkLatency = SystemClock.elapsedRealtime() - (it.networkLatency ?: 0L)
                    it.errorCode = BMaxAdRequestStatus.AdapterAdRequestStatus.LineItemTimeOut
                }
                // A timeout is reported both as no fill and as a timeout.
                AdEventManager.trackEvent(bidderWrapper.mAdapterMap[bidderWrapper.item], "networkNoFill")
                AdEventManager.trackEvent(bidderWrapper.mAdapterMap[bidderWrapper.item], "networkTimeOut")
            }
            // The state is read back from the map, so the result includes the failure just
            // recorded.
            return@withContext handleResult(bidderWrapper.mAdapterMap[bidderWrapper.item]?.adapterState!!, bidderWrapper)
        }
    }

    /**
     * Called by the overall timer for every item. It leaves loaded and failed items alone and
     * marks all others as failed.
     */
    suspend fun updateAdapterState(adapterInfo: PassiveBidderAdapters<T>) {
        val adapterState = adapterInfo.mAdapterMap[adapterInfo.item as BMaxBaseAdAdapter<*>]?.adapterState
        Log.debugChunked(
            WaterfallStrategy.TAG,
            "WaterfallStrategy" + "  updateAdapterState  ADN: ${adapterInfo.adapterConfig.mTPName}  adapterState: $adapterState"
        )
        // For example, a null or pending state becomes "failed" with the LineItemTimeOut code.
        if (adapterState != "loaded" && adapterInfo.mAdapterMap[adapterInfo.item]?.adapterState != "failed") {
            adapterInfo.mAdapterMap[adapterInfo.item]?.let {
                it.channelName = adapterInfo.adapterConfig.mTPName
                it.adnName = adapterInfo.adapterConfig.mTPName
                it.adapterState =  "failed"
                it.networkLatency = SystemClock.elapsedRealtime() - (it.networkLatency ?: 0L)
                it.errorCode = BMaxAdRequestStatus.AdapterAdRequestStatus.LineItemTimeOut
            }
        }
    }

}
