/*
 * True only for tracks already on the server that have pending track changes, pending footprints
 * or a required manual sync.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncCandidate

object TrackListVersionUpdatePolicy {
    fun shouldUpdate(candidate: TrackSyncCandidate): Boolean {
        return candidate.webTrackId > 0 &&
            (candidate.trackPending || candidate.pendingFootprintCount > 0 || candidate.manualSyncRequired)
    }
}
