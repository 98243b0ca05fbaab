/*
 * Unlike the page model, every field has a default: no tracks, an empty cursor, hasMore false and
 * time zero.
 */
package com.brivelin.sixfootPro.biz.privatetrack

data class PrivateTrackPullResponseDto(
    val tracks: List<PrivateTrackDto> = emptyList(),
    val nextCursor: String = "",
    val hasMore: Boolean = false,
    val serverTime: Long = 0L,
)
