/*
 * Models the three outcomes of one sync run: counts on success, a skip, or a network error.
 */
package com.brivelin.sixfootPro.biz.privatetrack

import com.brivelin.core.network.NetworkError

sealed interface PrivateTrackSyncResult {
    data class Success(
        val pushedCount: Int,
        val pulledCount: Int,
        val staleCount: Int
    ) : PrivateTrackSyncResult

    data object GuestSkipped : PrivateTrackSyncResult
    data class Failed(val error: NetworkError) : PrivateTrackSyncResult
}
