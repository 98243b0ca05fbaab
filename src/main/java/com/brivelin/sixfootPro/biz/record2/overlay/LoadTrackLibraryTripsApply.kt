/*
 * Publishes a loaded page of trips and its paging state, ignoring results from superseded
 * requests.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

/** 写入列表并更新总数（若 [requestId] 非最新则跳过）。 */
internal fun TrackListViewModel.applyLoadedTrackLibraryTrips(
    requestId: Int,
    page: RemoteTrackPage,
    keyword: String,
) {
    if (requestId != currentRequestId) return
    // A repeated tripId keeps only its first entry.
    val unique = page.trackList.distinctBy { it.tripId }
    tripsFlow.value = unique
    totalCountFlow.value = page.total
    this.keyword = keyword
    this.page = 0
    hasMore = page.hasMore
}
