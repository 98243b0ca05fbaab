/*
 * Sync finishes only on Success or GuestSkipped with nothing pending.
 */
package com.brivelin.sixfootPro.biz.marker.sync

object MarkerSyncCompletionPolicy {
    fun isComplete(result: MarkerSyncResult, hasPending: Boolean): Boolean {
        return (result is MarkerSyncResult.Success || result == MarkerSyncResult.GuestSkipped) && !hasPending
    }
}
