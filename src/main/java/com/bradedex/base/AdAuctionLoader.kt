/*
 * Prepares an ad auction for subclasses that do the actual loading. loadAd records the request and
 * timing, then copies the first platform's url and package into the request's sdk info. Next it
 * asks cached SDK adapters named in that platform's description to check their app id, and finally
 * starts an "AUCTION" timer. If that timer fires before startAuctionTimer stops it,
 * onAuctionTimeout notifies the listener, cancels loading through the subclass, tracks an event
 * and destroys the timer. Subclasses supply the strategy, availability, show and cancel logic, and
 * loadAd must run before reportStatus.
 */
package com.bradedex.base

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.configs.bean.TripartitePlatform
import com.bradedex.core.protocol.AdRequest
import com.bradedex.sdk.adapters.BMaxBaseAdAdapter
import com.bradedex.sdk.adapters.BMaxBaseSDKAdapter
import com.bradedex.sdk.utils.DownloadDialogOnClickListener
import com.bradedex.utils.Log
import com.bradedex.utils.Logger

abstract class AdAuctionLoader(
        val context: Context,
        val listener: RequestListener2,
) {
    /**
     * Callbacks to the owner of this loader; within this class only onStatusChanged is called, and
     * only on auction timeout.
     */
    interface RequestListener2 {
        fun onAuctionResult(result: HashMap<String, Any>)

        fun onAdLoaded()

        fun onAdClicked()

        fun onAdClosed()

        fun onAdFailed()

        fun onStatusChanged(status: BMaxAdRequestStatus)
    }

    private val logTag: String = AdAuctionLoader::class.java.simpleName
    /**
     * 广告位
     */
    abstract val strategy: AdType

    /**
     * Fallback auction length in milliseconds (2000), used only when both platform lists are
     * empty.
     */
    private val auctionTimeout: Long = 2 * 1000
    var adRequest: AdRequest? = null
    var requestTime = 0L
    /**
     * Stays null until loadAd runs; reportStatus dereferences it with !!.
     */
    var loadStartTime: Long? = null
    var stepIndex: Int = 0
    var adapterIndex: Int = 0
    var fillCount: Int = 0
    protected var timer: TimeoutManager = TimeoutManager()
    var adapterMap = mutableMapOf<BMaxBaseAdAdapter<*>, InternalAdapterInfo>()

    var loading = false

    abstract val isAdAvailable: Boolean

    /**
     * Maps strategy to the code reported as adType in tracked events.
     */
    val statusCode
        get() = AdType.toAdTypeCode(strategy)

    open suspend fun loadAd(
            request: AdRequest,
            platformList: List<TripartitePlatform>,
            maxBiddingList: List<TripartitePlatform>,
            timeOut: Long
    ) {
        adRequest = request
        // timeOut is kept as requestTime; it is subtracted from the chosen platform's endTime and
        // later reported as loadLatency.
        requestTime = timeOut
        loadStartTime = SystemClock.elapsedRealtime()
        // The auction runs until the end time of the first available platform
        val endTimeOut: Long
        // platformList wins whenever it is non-empty, else the first maxBiddingList entry is used.
        // Example: endTime 5000 with timeOut 1000 gives a 4000 timer.
        if (platformList.isNotEmpty()) {
            endTimeOut = platformList[0].endTime - requestTime
        } else {
            if (maxBiddingList.isEmpty()) {
                endTimeOut = auctionTimeout
            } else {
                endTimeOut = maxBiddingList[0].endTime - requestTime
            }
        }
        // sdkName and sdkPackage follow the same preference as the timeout: the first platformList
        // entry, else the first maxBiddingList entry, else an empty string.
        adRequest?.sdk?.sdkName =
                if (platformList.isNotEmpty()) {
                    platformList[0].url
                } else {
                    if (maxBiddingList.isEmpty()) {
                        ""
                    } else {
                        maxBiddingList[0].url
                    }
                }

        adRequest?.sdk?.sdkPackage =
                if (platformList.isNotEmpty()) {
                    platformList[0].packageName
                } else {
                    if (maxBiddingList.isNotEmpty()) {
                        maxBiddingList[0].packageName
                    } else {
                        ""
                    }
                }
        // Any failure in the app id checks is logged and swallowed, so the auction timer below
        // still starts.
        try {
            val repeatedInitAdnList: MutableList<String> = java.util.ArrayList()
            if (platformList != null && platformList.size > 0) {
                val initAdList = platformList[0].description
                Log.debugChunked(logTag, "repeatedInitAdnList: $initAdList ")
                if (initAdList != null) {
                    // description is read as comma-separated adapter class names, with empty
                    // entries and duplicates dropped, so "A,,A,B" yields A and B.
                    val arr = initAdList.split(",")
                    for (str in arr) {
                        if (!TextUtils.isEmpty(str) && !repeatedInitAdnList.contains(str)) {
                            repeatedInitAdnList.add(str)
                        }
                    }
                }
            } else if (maxBiddingList != null && maxBiddingList.size > 0) {
                val initAdList = maxBiddingList[0].description
                Log.debugChunked(logTag, "repeatedInitAdnList: $initAdList ")
                if (initAdList != null) {
                    val arr = initAdList.split(",")
                    for (str in arr) {
                        if (!TextUtils.isEmpty(str) && !repeatedInitAdnList.contains(str)) {
                            repeatedInitAdnList.add(str)
                        }
                    }
                }
            }
            if (repeatedInitAdnList.size > 0) {
                val adapterCache = AdapterFactory.getAdapterCache()
                for (className in repeatedInitAdnList) {
                    if (TextUtils.isEmpty(className)) {
                        continue
                    }
                    // Only names already present in AdapterFactory's cache are checked and unknown
                    // names are skipped. The cast expects a BMaxBaseSDKAdapter, and a failed cast
                    // ends in the catch below.
                    val adapterInstance = adapterCache[className]
                    if (adapterInstance != null) {
                        Log.debugChunked(logTag, " ----------- adapterInstance.checkAppIdForCorrectness( " + className + " ) -----------")
                        (adapterInstance as BMaxBaseSDKAdapter).checkAppIdForCorrectness(true)
                        Log.debugChunked(logTag, " -------------------------------------------------------------------------")
                    }
                }
            }
        } catch (throwable: Throwable) {
            Log.error(logTag, "loadAd  checkAppIdForCorrectness error ", throwable)
        }
        // The callback runs onAuctionTimeout only if the "AUCTION" timer has not been stopped
        // first.
        timer.startTimer("AUCTION", endTimeOut) {
            Log.errorChunked(logTag, "loadAd  time out  cancelLoadFlow ")
            onAuctionTimeout()
        }
    }

    /**
     * Stops the pending "AUCTION" timeout, so onAuctionTimeout is not triggered by this timer.
     */
    fun startAuctionTimer() {
        timer.stopTimer("AUCTION")
    }

    open fun getAdView(): View? {
        return null
    }

    open fun getContentView(): View? {
        return null
    }

    abstract fun showAd()

    abstract fun cancelAdLoad()

    open fun downloadClickListener(): DownloadDialogOnClickListener? {
        return null
    }

    open fun onAdStart() {}

    open fun onAdClick() {}

    open fun onAdReward() {}

    open fun onAdClose() {}

    open fun onAdExpire() {}

    open fun retryLimit() = 0

    /**
     * 获取adapter 的标识信息
     */
    abstract fun getReportInfo(): InternalAdapterInfo?

    private fun onAuctionTimeout() {
        // The listener hears AuctionTimeOut first, then the subclass cancels its load, then the
        // event is tracked, and the timer manager is destroyed last.
        listener.onStatusChanged(BMaxAdRequestStatus.AuctionTimeOut)
        cancelAdLoad()
        reportStatus(BMaxAdRequestStatus.AuctionTimeOut)
        timer.destroy()
    }

    /**
     * Tracks a "noAdFill" event whose auctionLatency is the time elapsed since loadAd started. The
     * status is only logged and is not placed in the event, and calling this before loadAd throws
     * because loadStartTime is null.
     */
    fun reportStatus(status: BMaxAdRequestStatus) {
        Logger.info("AWManager", "${status.message}")
        AdEventManager.trackEvent(
                InternalAdapterInfo(
                        adType = statusCode,
                        placementId = adRequest?.sdk?.adUnitId,
                        loadLatency = requestTime,

                        auctionLatency = SystemClock.elapsedRealtime() - loadStartTime!!,
                        requestId = adRequest?.requestId,
                        placementGroupId = adRequest?.sdk?.sdkName,
                        placementGroupName = adRequest?.sdk?.sdkPackage
                ),
                "noAdFill"
        )
    }

    /**
     * Detaches the adapter's listener and deletes tracked events for the current requestId
     * session.
     */
    fun removeCurrentAdapter(bMaxBaseAdAdapter: BMaxBaseAdAdapter<*>) {
        bMaxBaseAdAdapter.clearListener()
        AdEventManager.deleteEventsBySession(adRequest?.requestId)
    }

}
