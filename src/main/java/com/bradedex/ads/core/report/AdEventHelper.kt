/*
 * Holds the fixed string keys and event names used when reporting ad events: the keys for an error
 * entry and the names of network-level and ad-level events.
 */
package com.bradedex.ads.core.report

import com.bradedex.utils.json.KeepFieldsAndConstructors

@KeepFieldsAndConstructors
class AdEventHelper {
    /**
     * Key names for an error entry and its code and message fields. They are the literal strings
     * that get reported, so renaming one changes the output.
     */
    object ErrorKey {
        const val ERROR = "error"
        const val CODE = "code"
        const val MESSAGE = "message"
    }

    /**
     * Event name strings, grouped only by convention. Nothing here checks that an event name is
     * used with a matching key set.
     */
    object AdNetworkEvent {
        const val UNKNOWN = "unknown"
        const val NETWORK_LOAD = "networkLoad"
        const val NETWORK_FILL = "networkFill"
        const val NETWORK_NO_FILL = "networkNoFill"
        const val NETWORK_TIME_OUT = "networkTimeOut"
        const val AD_FILL = "adFill"
        const val NO_AD_FILL = "noAdFill"
        const val IMPRESSION = "impression"
        const val CLICK = "click"
        const val NETWORK_CLICK = "networkClick"
        const val NETWORK_DISPLAY = "networkDisplay"
        const val NETWORK_DISPLAY_FAILED = "networkDisplayFailed"
        const val NETWORK_TRIGGER_DISPLAY = "networkTriggerDisplay"
        const val NETWORK_IOC = "networkIoc"
        const val NETWORK_IOC_FAILED = "networkIocFailed"
    }
}
