/*
 * Compares two sync-state snapshots to decide whether track detail should react.
 * isSyncStatusTransition checks one item's status change, while hasTrackSyncCompleted combines
 * leaving version resolution and a non-failed footprint with isSyncNewlySucceeded.
 */
package com.brivelin.v3.detail.sync

import androidx.compose.runtime.internal.StabilityInferred
import com.brivelin.sixfootPro.biz.tracksync.AutoTrackSyncState
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemState
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemStatus

@StabilityInferred(parameters = 1)
object TrackDetailSyncStateRefreshPolicy {
    fun isSyncStatusTransition(
        previous: TrackSyncItemState?,
        current: TrackSyncItemState?,
    ): Boolean = when {
        // A missing earlier state is no transition, a vanished item is one, and a status change
        // counts only when it lands on SUCCEEDED or FAILED.
        previous == null -> false
        current == null -> true
        previous.statusValue == current.statusValue -> false
        else -> current.statusValue == TrackSyncItemStatus.SUCCEEDED ||
            current.statusValue == TrackSyncItemStatus.FAILED
    }

    fun hasTrackSyncCompleted(localTrackId: Long, previous: AutoTrackSyncState, current: AutoTrackSyncState): Boolean {
        return localTrackId in previous.versionResolutionIds &&
            localTrackId !in current.versionResolutionIds &&
            current.footprintStateMap[localTrackId]?.statusValue != TrackSyncItemStatus.FAILED &&
            isSyncNewlySucceeded(localTrackId, previous, current)
    }

    /**
     * The track must be SUCCEEDED now and outside resolution and conflict; it counts as new if it
     * was not SUCCEEDED before or was held then, so SUCCEEDED twice but in conflictIds earlier
     * gives true.
     */
    fun isSyncNewlySucceeded(
        localTrackId: Long,
        previous: AutoTrackSyncState,
        current: AutoTrackSyncState,
    ): Boolean =
        current.trackStateMap[localTrackId]?.statusValue == TrackSyncItemStatus.SUCCEEDED &&
            localTrackId !in current.versionResolutionIds &&
            localTrackId !in current.conflictIds &&
            (
                previous.trackStateMap[localTrackId]?.statusValue != TrackSyncItemStatus.SUCCEEDED ||
                    localTrackId in previous.versionResolutionIds ||
                    localTrackId in previous.conflictIds
                )
}
