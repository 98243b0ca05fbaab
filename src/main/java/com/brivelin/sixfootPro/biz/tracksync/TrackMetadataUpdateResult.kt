package com.brivelin.sixfootPro.biz.tracksync

/**
 * Outcome of a track info update. A CONFLICT carries the cloud's current info_last_update and
 * title so the caller can retry against it.
 */
data class TrackMetadataUpdateResult(
    val status: TrackMetadataUpdateStatus,
    val message: String,
    val latestInfoLastUpdate: Long? = null,
    val latestTitle: String? = null,
    val failureKind: TrackRepositoryFailureKind = TrackRepositoryFailureKind.NONE,
)
