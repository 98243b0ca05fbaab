package com.bradedex.base

import com.bradedex.base.HeadBiddingStrategy.HeadBidderAdapters
import com.bradedex.base.WaterfallStrategy.PassiveBidderAdapters
import com.bradedex.sdk.adapters.BMaxBaseAdAdapter
import com.bradedex.utils.Logger
import java.util.AbstractMap

/**
 * One auction of the 5 ad loaders (absent class of the BMax SDK, written from its callers): the
 * head bidders load all at once through HeadBiddingStrategy, the waterfall through
 * WaterfallStrategy. The loaders read the states the adapters leave in adapterMap ("loaded",
 * "failed") through this class to pick the winner: the best-paying loaded bid, the best-priced
 * loaded waterfall entry, the second price for the winner and the loss notices.
 */
class AuctionStrategy<T : BMaxBaseAdAdapter<*>>(
    hbItems: ArrayList<HeadBidderAdapters<T>>?,
    pbItems: ArrayList<PassiveBidderAdapters<T>>?,
    private val adapterMap: Map<BMaxBaseAdAdapter<*>, InternalAdapterInfo>
) {
    companion object {
        private const val TAG = "AuctionStrategy"
        private const val BID_TIMER = "HEAD_BIDDING_AUCTION"
    }

    val bidItems: ArrayList<HeadBidderAdapters<T>> = ArrayList(hbItems ?: emptyList())
    val waterfallItems: ArrayList<PassiveBidderAdapters<T>> = ArrayList(pbItems ?: emptyList())
    private var headBidding: HeadBiddingStrategy<T>? = null
    private var waterfall: WaterfallStrategy<T>? = null
    private val timer = TimeoutManager()
    private var bidLoaded = false
    private var bidTimedOut = false
    private var waterfallTimedOut = false
    private var cleanedUp = false

    /** True once every head bidder has answered or timed out (or there is none). */
    val isBidAllFinished: Boolean
        get() = bidLoaded || bidTimedOut || bidItems.all { isFinal(it.item) }

    /** True once every waterfall entry has answered or the waterfall timed out (or there is none). */
    val isWaterfallAllFinished: Boolean
        get() = waterfallTimedOut || waterfallItems.all { isFinal(it.item) }

    private fun isFinal(adapter: T): Boolean {
        val state = adapterMap[adapter]?.adapterState
        return state == "loaded" || state == "failed"
    }

    private fun isLoaded(adapter: T) = adapterMap[adapter]?.adapterState == "loaded"

    /**
     * Starts both groups. hbCompletionHandler hears of the head-bidding timeout (all bids that
     * have not answered by the longest bid timeout are marked failed); pbCompletionHandler hears of
     * each waterfall group that loaded (its first loaded entry) and of the waterfall timeout (null).
     */
    suspend fun loadLineItems(
        hbCompletionHandler: (HeadBidderAdapters<T>?) -> Unit,
        pbCompletionHandler: (PassiveBidderAdapters<T>?) -> Unit
    ) {
        if (bidItems.isNotEmpty()) {
            val hb = HeadBiddingStrategy(ArrayList(bidItems), bidItems.size, 0L)
            headBidding = hb
            hb.startBidding()
            timer.startTimer(BID_TIMER, bidItems.maxOf { it.timeout }) {
                if (cleanedUp || bidLoaded) return@startTimer
                Logger.log(TAG, "head bidding timed out")
                bidItems.forEach { hb.markAdapterFailed(it, false) }
                bidTimedOut = true
                hbCompletionHandler(null)
            }
        }
        if (waterfallItems.isNotEmpty()) {
            val wf = WaterfallStrategy(ArrayList(waterfallItems))
            waterfall = wf
            wf.loadLineItems { item ->
                if (cleanedUp) return@loadLineItems
                // null comes only from the waterfall's overall timer, after it marked the rest failed
                if (item == null) waterfallTimedOut = true
                pbCompletionHandler(item)
            }
        }
    }

    /** Called by the loader once all head bidders have answered. */
    fun notifyBidLoaded() {
        bidLoaded = true
        timer.stopTimer(BID_TIMER)
    }

    /** The loaded head bidder with the highest bid; the first of equal bids. */
    fun getWinBidAdapter(): T? {
        var winner: T? = null
        for (bid in bidItems) {
            if (isLoaded(bid.item) && (winner == null || bid.item.getPrice2() > winner.getPrice2())) {
                winner = bid.item
            }
        }
        return winner
    }

    /** The loaded waterfall entry with the highest configured price; the first of equal prices. */
    fun getTopLoadedEntry(): Map.Entry<T, InternalAdapterInfo>? {
        var top: Map.Entry<T, InternalAdapterInfo>? = null
        for (entry in waterfallItems) {
            val info = adapterMap[entry.item] ?: continue
            if (info.adapterState == "loaded" && (top == null || info.price > top.value.price)) {
                top = AbstractMap.SimpleImmutableEntry(entry.item, info)
            }
        }
        return top
    }

    /**
     * The price the head-bidding winner had to beat: the highest of the other loaded bids and the
     * best loaded waterfall entry; null when nothing else loaded.
     */
    fun getSecondWinPrice(winner: T?, winnerInfo: InternalAdapterInfo, waterfallInfo: InternalAdapterInfo?): Int? {
        var second: Int? = waterfallInfo?.takeIf { it !== winnerInfo }?.price
        for (bid in bidItems) {
            if (bid.item !== winner && isLoaded(bid.item)) {
                val price = bid.item.getPrice2()
                if (second == null || price > second) second = price
            }
        }
        return second
    }

    /** Tells every other loaded head bidder that it lost, with the winning price and its own bid. */
    fun notifyWinLoseItems(winner: T?, winPrice: Int) {
        for (bid in bidItems) {
            if (bid.item !== winner && isLoaded(bid.item)) {
                bid.item.notifyWinLoss(winPrice, bid.item.getPrice2())
            }
        }
    }

    /** Stops both groups and the timer and frees the items; later results are ignored. */
    fun cleanUp() {
        cleanedUp = true
        timer.destroy()
        headBidding?.let {
            it.isCancelled = true
            it.reset()
        }
        waterfall?.reset()
        bidItems.clear()
        waterfallItems.clear()
    }
}
