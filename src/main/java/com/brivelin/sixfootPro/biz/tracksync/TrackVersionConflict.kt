package com.brivelin.sixfootPro.biz.tracksync

/**
 * A local track whose version differs from its cloud trip: which components changed, and whether
 * a footprint-only change can go up as a plain footprint upload.
 */
data class TrackVersionConflict(
    val localTrackId: Long,
    val webTrackId: Long,
    val changedComponents: Set<TrackSyncComponent>,
    val canUploadFootprintsDirectly: Boolean = false,
)
