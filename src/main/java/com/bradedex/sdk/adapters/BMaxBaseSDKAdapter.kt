/*
 * Gives network SDK adapters helpers that forward init tracker events and caught errors to
 * SDK-wide reporters, logging any failure in that reporting instead of passing it on.
 */
package com.bradedex.sdk.adapters

import com.bradedex.base.SdkEventManager
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.utils.Log

abstract class BMaxBaseSDKAdapter : BMaxBaseSDKInterface {
    



    val tag: String = BMaxBaseSDKAdapter::class.java.simpleName


 

    fun fireADNInitTrackers(trackerType: String, networkName: String = "", adUnit: String = "") {
        // The call is wrapped so that a reporting error can never break adapter initialisation.
        try {
            SdkEventManager.fireTrackers(trackerType, networkName, adUnit)
        } catch (t: Throwable) {
            Log.error(tag, "fireADNInitTrackers err", t)
        }
    }

    /**
     * Overridden by network adapters; the base implementation always returns false.
     */
    open fun checkAppIdForCorrectness(isADNInited: Boolean = false, appId: String = ""): Boolean {
        return false
    }
   
    fun fireCatchEvent(
        eventName: String = "",
        reason: String = "",
        e: Throwable,
        extra: String = ""
    ) {
        // Only the reporting call is guarded; the error passed in is not rethrown.
        try {
            CrashManager.instance.reportError(eventName, reason, e, extra)
        } catch (t: Throwable) {
            Log.error(tag, "fireCatchEvent err", t)
        }
    }
    
}
