package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemState
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemStatus

/**
 * Keeps the states of tracks shown in the main list. Failed states are dropped
 * unless the track is still pending.
 */
internal fun filterRefreshCandidates(
    states: Map<Long, TrackSyncItemState>,
    mainListTrackIds: Set<Long>,
    pendingTrackIds: Set<Long>
): Map<Long, TrackSyncItemState> {
    // Tracks outside the main list are never kept, even when they are pending.
    return buildMap {
        states.forEach { (trackId, state) ->
            val shouldRefresh = trackId in mainListTrackIds &&
                (state.status != TrackSyncItemStatus.FAILED || trackId in pendingTrackIds)
            if (shouldRefresh) put(trackId, state)
        }
    }
}

/**
 * Returns the track ids whose sync status moved to a finished state, was removed,
 * or was paused while running or queued.
 */
internal fun collectChangedTrackIds(
    previous: Map<Long, TrackSyncItemState>,
    current: Map<Long, TrackSyncItemState>
): Set<Long> = buildSet {
    (previous.keys + current.keys).forEach { trackId ->
        val before = previous[trackId]?.status
        val after = current[trackId]?.status
        // Unchanged statuses are skipped first, so a track that stays FAILED or SUCCEEDED is
        // reported only on the step into that status.
        if (before == after) return@forEach
        val shouldRefresh = when (after) {
            TrackSyncItemStatus.SUCCEEDED,
            TrackSyncItemStatus.FAILED,
            TrackSyncItemStatus.CONFLICT -> true
            // Pausing from any other status, such as FAILED to PAUSED, is not reported.
            TrackSyncItemStatus.PAUSED -> before == TrackSyncItemStatus.RUNNING || before == TrackSyncItemStatus.QUEUED
            // A null status means the track is gone from current; it counts only if it had a
            // status before.
            null -> before != null
            else -> false
        }
        if (shouldRefresh) add(trackId)
    }
}
