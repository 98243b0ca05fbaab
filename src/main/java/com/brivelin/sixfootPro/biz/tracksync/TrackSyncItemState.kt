package com.brivelin.sixfootPro.biz.tracksync

/** A single track's sync snapshot. */
internal data class TrackSyncItemState(
    val localTrackId: Long,
    val status: TrackSyncItemStatus,
    val percent: Int = 0,
    val current: Int = 0,
    val total: Int = 0,
    val message: String? = null
)
