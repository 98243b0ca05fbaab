/*
 * Holds the local track IDs in a batch footprint upload, together with a total count.
 */
package com.brivelin.sixfootPro.biz.mine

data class TrackListFootprintBatchUploadProgress(
    val localTrackIds: Set<Long>,
    val totalCount: Int
)
