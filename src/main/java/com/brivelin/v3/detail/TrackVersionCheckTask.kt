/*
 * Returns TrackSyncRuntime's version check for a local and web track id; TrackVersionRequestTask
 * runs it on the IO dispatcher.
 */
package com.brivelin.v3.detail

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.biz.tracksync.TrackVersionCheck

internal class TrackVersionCheckTask(
    private val trackId: Long,
    private val webTrackId: Long
) {
    suspend fun run(): TrackVersionCheck {
        return TrackSyncRuntime.checkTrackVersion(trackId, webTrackId)
    }
}
