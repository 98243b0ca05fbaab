/*
 * Calls TrackSyncRuntime.updateTrackVersion for a local and web track id and returns its Boolean
 * result.
 */
package com.brivelin.v3.detail

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime

internal class OverwriteLocalTrackVersionTask(
    private val trackId: Long,
    private val webTrackId: Long
) {
    suspend fun run(): Boolean {
        return TrackSyncRuntime.updateTrackVersion(trackId, webTrackId)
    }
}
