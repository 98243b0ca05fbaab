/*
 * Pairs a request with its loaded tracks and a total count that defaults to zero.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

data class MyTrackListState(
    val request: MyTrackListRequest,
    val tracks: List<TrackListBean>,
    val totalCount: Int = 0
)
