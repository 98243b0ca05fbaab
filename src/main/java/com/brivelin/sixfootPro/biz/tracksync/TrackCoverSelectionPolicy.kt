/*
 * Pure checks deciding whether a cover-selection result still belongs to the track being edited.
 */
package com.brivelin.sixfootPro.biz.tracksync

object TrackCoverSelectionPolicy {
    fun matchesIdentity(
        identity: TrackCoverSelectionIdentity?,
        expectedTrackId: Long,
        activeTrackId: Long,
        generation: Long
    ): Boolean = identity != null &&
        identity.trackId > 0L &&
        identity.generation > 0L &&
        identity.trackId == expectedTrackId &&
        identity.trackId == activeTrackId &&
        identity.generation == generation

    /**
     * Blank or null paths never match, and a non-positive track id rejects even when both ids
     * agree.
     */
    fun matchesPath(path: String?, expectedTrackId: Long, activeTrackId: Long, currentPath: String?): Boolean =
        expectedTrackId > 0L && expectedTrackId == activeTrackId && !path.isNullOrBlank() && path == currentPath
}
