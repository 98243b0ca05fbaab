/*
 * Identifies one attachment by local flag, track, footprint and index (index defaults to 0).
 */
package com.brivelin.sixfootPro.gpx

data class TrackCompressedMediaKey(
    val isLocal: Boolean,
    val trackId: Long,
    val footprintId: Long,
    val attachmentIndex: Int = 0
)
