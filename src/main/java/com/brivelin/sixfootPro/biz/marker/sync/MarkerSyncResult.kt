/*
 * Lists the outcomes of one sync run: counts on success, a skip for guests, or a NetworkError
 * reported as failure or conflict.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.brivelin.core.network.NetworkError

sealed interface MarkerSyncResult {
    data class Success(
        val deletedCount: Int,
        val uploadedCount: Int,
        val pulledCount: Int
    ) : MarkerSyncResult

    data object GuestSkipped : MarkerSyncResult

    data class Failed(val error: NetworkError) : MarkerSyncResult

    data class Conflict(val error: NetworkError) : MarkerSyncResult
}
