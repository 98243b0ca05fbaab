package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncCandidate
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime

/**
 * Any thrown failure comes back as a failed Result rather than propagating to the caller.
 * A track without a candidate is such a failure.
 */
internal suspend fun BaseTrackListActivity.loadTrackCandidate(trackId: Long): Result<TrackSyncCandidate> =
    runCatching { requireNotNull(TrackSyncRuntime.getTrackCandidate(trackId)) }
