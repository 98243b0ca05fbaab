package com.brivelin.sixfootPro.biz.tracksync

/**
 * Ids default to 0 and failureKind to NONE unless a caller sets them.
 */
internal data class TrackRepositoryResult(
    val success: Boolean,
    val message: String,
    val localTrackId: Long = 0L,
    val webTrackId: Long = 0L,
    val failureKind: TrackRepositoryFailureKind = TrackRepositoryFailureKind.NONE,
    val cancelled: Boolean = false
)
