/*
 * Suspends in TrackSyncRuntime.awaitTrackSync for one local track id.
 */
package com.brivelin.v3.detail

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime

internal class TripDetailUnifiedVersionSyncTask(
    private val trackId: Long
) {
    suspend fun run() {
        TrackSyncRuntime.awaitTrackSync(trackId)
    }
}
