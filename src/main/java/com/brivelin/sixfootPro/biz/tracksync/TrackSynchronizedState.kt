/*
 * Marks a local track row as uploaded by storing the server track id, ending continued recording
 * and setting the uploaded sync status; the second method does the same and also stamps the row's
 * last update time.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfootPro.models.RMTrackTable

object TrackSynchronizedState {
    fun markSynced(track: RMTrackTable, webTrackId: Long) {
        track.webTrackId = webTrackId
        track.isContinueRecord = false
        track.syncStatus = RMTrackTable.SYNC_STATUS_FOOTPRINT_UPLOADED
    }

    fun markSyncedAt(track: RMTrackTable, webTrackId: Long, lastUpdateTime: Long) {
        markSynced(track, webTrackId)
        track.lastUpdateTime = lastUpdateTime
    }
}
