/*
 * Calls updateTrackVersion with the local and web ids carried by a RemoteMissing check;
 * TrackVersionRequestTask runs it on the IO dispatcher.
 */
package com.brivelin.v3.detail

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.biz.tracksync.TrackVersionCheck

internal class RemoteMissingUpdateTask(
    private val check: TrackVersionCheck.RemoteMissing
) {
    suspend fun run(): Boolean {
        return TrackSyncRuntime.updateTrackVersion(
            check.localTrackId,
            check.webTrackId
        )
    }
}
