package com.bradedex.base

/**
 * The ad-object form of AdEventReporter for splash and rewarded adapters (absent from the tree;
 * written from its callers): the ad object is not read, the event goes out as AdEventReporter sends it.
 */
object AdObjectEventReporter {
    fun reportSplash(adType: Long, adEvent: Int, startWatchTime: Float, endWatchTime: Float, ad: Any, info: InternalAdapterInfo?) =
        AdEventReporter.report(adType, adEvent, startWatchTime, endWatchTime, info)

    fun reportRewarded(adType: Long, adEvent: Int, startWatchTime: Float, endWatchTime: Float, ad: Any, info: InternalAdapterInfo?) =
        AdEventReporter.report(adType, adEvent, startWatchTime, endWatchTime, info)
}
