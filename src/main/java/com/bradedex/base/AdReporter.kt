package com.bradedex.base

import android.view.ViewGroup
import org.json.JSONObject

/**
 * Reports a native adapter's ad event with its time stamp and price through AdEventManager.trackEvent
 * as tracker type "adEvent<id>" (absent from the tree; written from its caller BMaxBaseNativeAdapter).
 * Answers 0 once the event is handed on.
 */
object AdReporter {
    fun report(timestamp: Long, eventId: Int, price: Float, adView: ViewGroup?, info: InternalAdapterInfo?): Int {
        val remark = JSONObject().put("timestamp", timestamp).put("price", price.toDouble()).toString()
        AdEventManager.trackEvent(info, "adEvent$eventId", remark)
        return 0
    }
}
