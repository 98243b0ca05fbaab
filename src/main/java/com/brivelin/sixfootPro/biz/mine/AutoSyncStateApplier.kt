/*
 * Applies one automatic sync state to the list: it stores the state, redraws rows that are or were
 * queued or running, refreshes changed candidates, reloads when the queue drains, then updates
 * conflicts and the UI.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfootPro.biz.tracksync.AutoTrackSyncState
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemStatus

internal suspend fun BaseTrackListActivity.applyAutoSyncState(state: AutoTrackSyncState) {
    // Read once, so every render check below agrees.
    val shouldRenderState = isPageActive()
    setAutoSyncBusy(true)

    // Read before setLastSyncState replaces it, for the footprint diff below.
    val previousFootprintStates = lastSyncState().footprintStateMap

    setLastSyncState(state)
    updateSyncHeader()

    // Copied so that the clear below does not empty it.
    val previousActiveIds = activeTrackIds().toSet()
    val latestActiveIds = state.trackStateMap.values
        .filter { it.status == TrackSyncItemStatus.QUEUED || it.status == TrackSyncItemStatus.RUNNING }
        .map { it.localTrackId }
        .toSet()

    activeTrackIds().clear()
    activeTrackIds().addAll(latestActiveIds)

    // Redraws old and new active ids: previous {1,2} and latest {2,3} notify 1, 2 and 3.
    val adapter = trackAdapter
    (previousActiveIds + latestActiveIds)
        .forEach { trackId -> adapter.notifyTrackChanged(trackId) }

    val newlySucceededTrackIds = state.trackStateMap.values
        .filter { it.status == TrackSyncItemStatus.SUCCEEDED }
        .map { it.localTrackId }
        .toSet()
    val pendingCandidateRefreshIds = pendingCandidateRefreshIds()
    // Only succeeded tracks that were not seen before get their candidate refreshed.
    val candidateRefreshIds = newlySucceededTrackIds - pendingCandidateRefreshIds
    // Recorded even when not rendering: succeeded {4,7} with pending {4} refreshes only 7 and
    // leaves {4,7}.
    pendingCandidateRefreshIds.addAll(newlySucceededTrackIds)
    if (shouldRenderState) {
        candidateRefreshIds.forEach { trackId ->
            refreshCandidate(trackId)
        }
    }

    // For example, previous {5} with latest empty reloads the list.
    if (
        shouldRenderState &&
        previousActiveIds.isNotEmpty() &&
        latestActiveIds.isEmpty()
    ) {
        reloadTracks(isRefresh = true, fromSelectMode = false)
    }
    if (shouldRenderState) {
        collectChangedTrackIds(
            previousFootprintStates = previousFootprintStates,
            latestFootprintStates = state.footprintStateMap
        ).forEach { trackId ->
            refreshCandidate(trackId)
        }
    }

    updateConflicts(state)
    refreshUi()
}
