/*
 * Appends a further page of the user's tracks without repeats and, for cloud pages, caches the
 * merged result by source filter and by filter pair.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun loadMoreMyTracksStep1(target: TrackListViewModel, context: Pair<MyTrackFilter, MyTrackSourceFilter>, requestId: Int, pagePlan: MyTrackLoadResult, page: MyTrackFilter, filter: Boolean, cacheable: MyTrackSourceFilter, plan: Int) {
    // Ignore results if the filter changed or a newer request was started
    if (TrackListViewModel.currentFilter(target) != context || TrackListViewModel.currentRequestId(target) != requestId) return
    // A track's identity is its local flag plus tripId, so equal ids from local and cloud both
    // stay.
    val seen = TrackListViewModel.myTracksFlow(target).value.mapTo(mutableSetOf()) { item -> item.isLocalValue to item.tripId }
    val merged = TrackListViewModel.myTracksFlow(target).value + pagePlan.tracks.filter { item -> (item.isLocalValue to item.tripId) !in seen }
    // The total is raised to the merged size, e.g. a reported 18 with 20 items shows 20.
    TrackListViewModel.applyMyTracks(target, TrackListViewModel.currentMyTracks(target), merged, pagePlan.totalCount.coerceAtLeast(merged.size))
    // These caches keep the unclamped server total.
    if (page == MyTrackFilter.Cloud && filter) {
        TrackListViewModel.cloudTracksCache(target)[cacheable] = merged
        TrackListViewModel.cloudHasMoreCache(target)[cacheable] = pagePlan.hasMore
        TrackListViewModel.cloudTotalCache(target)[cacheable] = pagePlan.totalCount
        TrackListViewModel.filterTracksCache(target)[context] = merged
        TrackListViewModel.filterTotalCache(target)[context] = pagePlan.totalCount
    }
    TrackListViewModel.setMyPage(target, plan)
    TrackListViewModel.myHasMoreFlow(target).value = pagePlan.hasMore
}
