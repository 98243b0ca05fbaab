package com.brivelin.sixfootPro.biz.tracksync

/** A single track's sync snapshot. */
data class TrackSyncItemState(
    val localTrackId: Long,
    val status: TrackSyncItemStatus,
    val percent: Int = 0,
    val currentCount: Int = 0,
    val totalCount: Int = 0,
    val message: String? = null
)
