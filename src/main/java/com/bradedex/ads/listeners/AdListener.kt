/*
 * Generic ad callback base typed by the ad class. Every method is an empty default, so subclasses
 * override only the events they care about.
 */
package com.bradedex.ads.listeners

import com.bradedex.ads.BMaxAdRequestStatus
import java.util.HashMap

open class AdListener<T> {
    open fun onAdImpression(ad: T) {}
    open fun onAdLoadSucceeded(ad: T) {}
    open fun onAdLoadFailed(ad: T, status: BMaxAdRequestStatus) {}
    /**
     * Click details arrive as a mutable HashMap with untyped values.
     */
    open fun onAdClicked(ad: T, params: HashMap<String, Any>) {}
}
