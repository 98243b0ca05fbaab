/*
 * One load of tracks, where the total count defaults to the loaded list's size.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

data class MyTrackLoadResult(
    val tracks: List<TrackListBean>,
    val hasMore: Boolean = false,
    val cacheable: Boolean = true,
    val totalCount: Int = tracks.size
)
