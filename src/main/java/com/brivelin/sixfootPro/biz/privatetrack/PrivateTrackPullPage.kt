/*
 * Holds one page of tracks, plus a next cursor, a has-more flag and the server time.
 */
package com.brivelin.sixfootPro.biz.privatetrack

data class PrivateTrackPullPage(
    val tracks: List<UserPrivateTrack>,
    val nextCursor: String,
    val hasMore: Boolean,
    val serverTime: Long,
)
