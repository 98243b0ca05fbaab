/*
 * Admission checks for the offline area queue: a start needs queued work, network, no run in
 * progress, no cancellation and zero active items.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal object OfflineAreaQueueAdmission {
    @JvmStatic
    fun isReadyToStart(
        hasQueuedWork: Boolean,
        isRunning: Boolean,
        isNetworkReady: Boolean,
        isCancelled: Boolean,
        activeCount: Int,
    ): Boolean = hasQueuedWork && !isRunning && isNetworkReady && !isCancelled && activeCount == 0

    // Tries candidates in order and stops at the first one that is not managed.
    inline fun <T> hasStartableCandidate(
        candidates: List<T>,
        isManaged: (T) -> Boolean,
        start: (T) -> Boolean,
    ): Boolean {
        for (candidate in candidates) {
            if (start(candidate)) return true
            // An unmanaged candidate is still tried once before the loop stops; failed managed
            // candidates let it continue.
            if (!isManaged(candidate)) break
        }
        return false
    }
}
