/*
 * Holds one fetched page of tracks, whether more follow and the total count.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal data class RemoteTrackPage(
    val tracks: List<TrackListBean>,
    val hasMore: Boolean,
    val totalCount: Int
)
