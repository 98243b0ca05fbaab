/*
 * Per-track sync eligibility built from local and web ids, pending flags and update times.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackSyncCandidate(
    val localTrackId: Long,
    val webTrackId: Long,
    val trackPending: Boolean,
    val pendingFootprintCount: Int,
    val isAutomaticEligible: Boolean,
    val manualSyncRequired: Boolean = false,
    val title: String = "",
    val localUpdatedAtMillis: Long = 0L,
    val remoteUpdatedAtSeconds: Long = 0L,
    val uploadFinalizationPending: Boolean = false,
) {
    /**
     * Needs a positive webTrackId and all three blocking flags false; pendingFootprintCount plays
     * no part.
     */
    val isReadyForSync: Boolean
        get() = webTrackId > 0L && !trackPending && !manualSyncRequired && !uploadFinalizationPending
}
