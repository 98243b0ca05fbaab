package com.bradedex.base

import android.view.ViewGroup
import org.json.JSONObject

/**
 * Reports an adapter's ad event (its code, the ad type and the watched time window) through the SDK's
 * own ad event report, AdEventManager.trackEvent, as tracker type "adEvent<code>" (absent from the
 * tree; written from its callers, the splash and rewarded adapter bases). The view is not read.
 */
object AdEventReporter {
    fun report(adType: Long, adEvent: Int, startWatchTime: Float, endWatchTime: Float, group: ViewGroup?, info: InternalAdapterInfo?) =
        report(adType, adEvent, startWatchTime, endWatchTime, info)

    fun report(adType: Long, adEvent: Int, startWatchTime: Float, endWatchTime: Float, info: InternalAdapterInfo?) {
        val remark = JSONObject().put("adType", adType).put("startWatchTime", startWatchTime.toDouble())
            .put("endWatchTime", endWatchTime.toDouble()).toString()
        AdEventManager.trackEvent(info, "adEvent$adEvent", remark)
    }
}
