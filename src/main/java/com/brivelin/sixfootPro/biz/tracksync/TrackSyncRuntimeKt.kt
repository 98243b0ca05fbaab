/*
 * Filters and edits lists of sync candidates, with the selection helpers first keeping only
 * candidates marked isAutomaticEligible. Results are keyed by localTrackId. Lists passed in are
 * not modified, and replaceCandidate returns either the same list or a new one.
 */
package com.brivelin.sixfootPro.biz.tracksync

internal fun selectActiveCandidates(candidates: List<TrackSyncCandidate>): List<TrackSyncCandidate> =
    candidates.filter { it.isAutomaticEligible }

/**
 * When localTrackIds repeat, the last candidate's count wins, because associate overwrites earlier
 * keys.
 */
internal fun mapTrackIdsToCounts(candidates: List<TrackSyncCandidate>): Map<Long, Int> =
    selectActiveCandidates(candidates)
        .filter { it.isReadyForSync && it.pendingFootprintCount > 0 }
        .associate { it.localTrackId to it.pendingFootprintCount }

internal fun pendingMainListTrackIds(candidates: List<TrackSyncCandidate>): Set<Long> =
    selectActiveCandidates(candidates)
        .filter { it.trackPending }
        .map { it.localTrackId }
        .toSet()

internal fun replaceCandidate(
    candidates: List<TrackSyncCandidate>,
    trackId: Long,
    candidate: TrackSyncCandidate?
): List<TrackSyncCandidate> {
    // Not found with null leaves the list as it is, and not found with a candidate appends it.
    // Found with null removes every entry with that id, and found with a candidate replaces only
    // the first match, in a copy.
    val index = candidates.indexOfFirst { it.localTrackId == trackId }
    if (index < 0) {
        return if (candidate == null) candidates else candidates + candidate
    }
    if (candidate == null) {
        return candidates.filterNot { it.localTrackId == trackId }
    }
    return candidates.toMutableList().also { it[index] = candidate }
}

/**
 * The result never overlaps mapTrackIdsToCounts, which requires isReadyForSync. A track with no
 * entry in trackStates has a null status and passes only when allowQueuedAndPaused is true, which
 * skips the status check altogether.
 */
internal fun selectTracksToSync(
    candidates: List<TrackSyncCandidate>,
    trackStates: Map<Long, TrackSyncItemState>,
    allowQueuedAndPaused: Boolean
): Set<Long> = selectActiveCandidates(candidates)
    .filter { candidate ->
        candidate.pendingFootprintCount > 0 &&
            candidate.trackPending &&
            !candidate.manualSyncRequired &&
            !candidate.isReadyForSync &&
            (
                    allowQueuedAndPaused ||
                            trackStates[candidate.localTrackId]?.status in setOf(
                        TrackSyncItemStatus.QUEUED,
                        TrackSyncItemStatus.RUNNING,
                        TrackSyncItemStatus.PAUSED
                    )
                    )
    }
    .map { it.localTrackId }
    .toSet()
