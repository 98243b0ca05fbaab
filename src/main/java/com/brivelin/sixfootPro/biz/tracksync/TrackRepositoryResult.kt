/*
 * Outcome of a repository operation; ids default to 0, failureKind to NONE and isCancelled to
 * false.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackRepositoryResult(
    val isSuccess: Boolean,
    val messageText: String,
    val localTrackId: Long = 0L,
    val webTrackId: Long = 0L,
    val failureKind: TrackRepositoryFailureKind = TrackRepositoryFailureKind.NONE,
    val isCancelled: Boolean = false
)
