/*
 * Replaces the collected-trip list with a fresh first page, unless a newer request has started,
 * and records the search key, page and hasMore for later load-more calls.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun loadCollectedTripsStep2(pagePlan: Int, target: TrackListViewModel, query: String, remote: RemoteTrackPage) {
    // Ignore results of a request that has since been superseded
    if (pagePlan != TrackListViewModel.latestRequestId(target)) return
    val page = 1
    // Only unsearched results feed the favorite order, which is persisted once no pages remain.
    if (query.isBlank()) {
        TrackListViewModel.favoriteTrackOrder(target)
            .mergeAndSave(remote.trackList.map { track -> track.tripId }, persisted = !remote.hasMore)
    }
    TrackListViewModel.collectedTracksFlow(target).value =
        TrackListViewModel.favoriteTrackOrder(target).sortByOrder(remote.trackList.distinctBy { track -> track.tripId }, TrackListBean::tripId)
    TrackListViewModel.collectedTotalCountFlow(target).value = remote.total
    TrackListViewModel.setSearchKey(target, query)
    TrackListViewModel.setPage(target, page)
    TrackListViewModel.setHasMore(target, remote.hasMore)
}
