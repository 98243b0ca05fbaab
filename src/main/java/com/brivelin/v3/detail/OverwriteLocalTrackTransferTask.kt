/*
 * A suspending wrapper that asks TrackSyncRuntime to transfer a local track to a web track id and
 * returns the repository result.
 */
package com.brivelin.v3.detail

import com.brivelin.sixfootPro.biz.tracksync.TrackRepositoryResult
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime

internal class OverwriteLocalTrackTransferTask(
    private val trackId: Long,
    private val webTrackId: Long
) {
    suspend fun run(): TrackRepositoryResult {
        return TrackSyncRuntime.transferTrack(trackId, webTrackId)
    }
}
