/*
 * Loads a list of ad adapters in sliding batches under a shared time budget and records as failed
 * each one that does not finish in time. startBidding builds a SlidingWindowManager over
 * mListOfItems, with this class as its worker, so the manager calls shouldSlideItem for the
 * wrapped adapters. Each adapter gets its own timeout minus usedTimeout. A timeout or a missing
 * state leads to markAdapterFailed, which updates the adapter's InternalAdapterInfo and sends two
 * events. reset stops the manager and clears the shared list, and it needs startBidding to have
 * run first.
 */
package com.bradedex.base

import android.os.SystemClock
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.sdk.adapters.AdapterAdConfiguration
import com.bradedex.sdk.adapters.BMaxBaseAdAdapter
import com.bradedex.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class HeadBiddingStrategy<T>(
    val mListOfItems: ArrayList<HeadBidderAdapters<T>>,
    private val mWindowBatchSize: Int,
    private val usedTimeout: Long
) : SlidingWindowManager.SlidingWindowWorker<HeadBiddingStrategy.HeadBidderAdapters<T>> {

    /**
     * Assigned only in startBidding, so reset before any startBidding throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSwm: SlidingWindowManager<HeadBidderAdapters<T>>
    /**
     * When true, an adapter whose load has just ended is not marked failed; reset sets it back to
     * false.
     */
    var isCancelled: Boolean = false
    companion object {
        var TAG = "HeadBidingStrategy"
    }


    suspend fun startBidding() {
        mSwm = SlidingWindowManager(this, mListOfItems)
        mSwm.slideWindow(mWindowBatchSize)
    }

    private fun logMessage(s: String) {
        Logger.i("HeadBidingStrategy PosBidFlow", s)
    }

    // Loads one adapter within its remaining time budget; returns true only when the adapter was skipped.
    override suspend fun shouldSlideItem(item: HeadBidderAdapters<T>): Boolean {
        return withContext(Dispatchers.Main.immediate) {
            logMessage("ProcessItem ===== ${item.adapterConfig.mTPName} in bid group usedTimeout =$usedTimeout")
            // Any non-null state means the adapter already has an outcome, so it is not loaded
            // again; the cast requires each item to be a BMaxBaseAdAdapter.
            val state = item.mAdapterMap[item.item as BMaxBaseAdAdapter<*>]?.adapterState
            if (state != null) {
                Logger.i(TAG, "Adapter is in an inconsistent state, therefore skipping it.")
                return@withContext true
            }

            // Remaining budget: an item timeout of 3000 with usedTimeout 1000 leaves 2000 ms, and
            // a value of zero or less makes withTimeoutOrNull return null without loading.
            val time = ((item.timeout - usedTimeout))
            val adapterState = withTimeoutOrNull(time) {
                Logger.i(TAG, "Loading the adapter - ${item.item},${item.adapterConfig.mTPName}")
                val loadStatus = item.loadAdapter(item.adapterConfig, item.item)
                Logger.i(TAG, "${item.item} loadStatus:${loadStatus}")

                // Null here means either the timeout expired or the load ended without setting a
                // state; both cases end in markAdapterFailed.
                item.mAdapterMap[item.item]?.adapterState
            }
            // reset clears the list, so a load that ends after a reset returns without recording a
            // failure.
            if (mListOfItems.isEmpty() || isCancelled) {
                logMessage("Processing cancelled elsewhere probably due to auctionTimeOut.")
                return@withContext false;
            }
            if (adapterState == null) {
                logMessage("${item.mAdapterMap[item.item]?.channelName} ,====== ${item.mAdapterMap[item.item]?.networkLatency}")
                markAdapterFailed(item)
            }
            return@withContext false
        }
    }


    // Marks the adapter as timed out; when isTimeout is false, only if it has not already failed or loaded.
    suspend fun markAdapterFailed(item: HeadBidderAdapters<T>, isTimeout: Boolean=true) {
        if (isTimeout) {
            item.mAdapterMap[item.item as BMaxBaseAdAdapter<*>]?.apply {
                channelName = item.adapterConfig.mTPName
                adnName = item.adapterConfig.mTPName
                adapterState = "failed"
                // The stored networkLatency is read as a start time, so a stored 5000 with
                // elapsedRealtime 7500 records 2500.
                networkLatency = SystemClock.elapsedRealtime() - (item.mAdapterMap[item.item]?.networkLatency ?: 0L)
                errorCode =
                    BMaxAdRequestStatus.AdapterAdRequestStatus.LineItemTimeOut
            }
            AdEventManager.trackEvent(item.mAdapterMap[item.item], "networkNoFill")
            AdEventManager.trackEvent(item.mAdapterMap[item.item], "networkTimeOut")

        } else {
            val adapterState = item.mAdapterMap[item.item as BMaxBaseAdAdapter<*>]?.adapterState
            logMessage("${item.item}  adapterState = $adapterState")
            if (adapterState != "failed" && adapterState != "loaded") {
                item.mAdapterMap[item.item]?.apply {
                    channelName = item.adapterConfig.mTPName
                    adnName = item.adapterConfig.mTPName
                    this.adapterState = "failed"
                    networkLatency = SystemClock.elapsedRealtime() - (item.mAdapterMap[item.item]?.networkLatency ?: 0L)
                    errorCode = BMaxAdRequestStatus.AdapterAdRequestStatus.LineItemTimeOut
                }
                AdEventManager.trackEvent(item.mAdapterMap[item.item], "networkNoFill")
                AdEventManager.trackEvent(item.mAdapterMap[item.item], "networkTimeOut")

            }
        }
    }

    class HeadBidderAdapters<T>(
        val adapterConfig: AdapterAdConfiguration,
        val item: T,
        val timeout: Long,
        val loadAdapter: suspend (AdapterAdConfiguration, T) -> Boolean,
        val mAdapterMap: Map<BMaxBaseAdAdapter<*>, InternalAdapterInfo>
    ) {
        /**
         * Equality and hashCode depend only on item, so wrappers around the same adapter compare
         * equal whatever their config or timeout.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as HeadBidderAdapters<*>

            if (item != other.item) return false

            return true
        }

        override fun hashCode(): Int {
            return item?.hashCode() ?: 0
        }
    }



    fun reset() {
        mSwm.cancelSliding()
        // Emptying the list makes any shouldSlideItem call still loading return before it marks a
        // failure.
        mListOfItems.clear()
        isCancelled = false
    }
}
