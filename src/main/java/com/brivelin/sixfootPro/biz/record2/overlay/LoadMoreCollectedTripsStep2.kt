/*
 * Appends a further page of collected trips, keeping tripIds unique and reapplying the stored
 * favorite order before publishing the list, total, page and hasMore.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun loadMoreCollectedTripsStep2(pagePlan: Int, target: TrackListViewModel, query: String, remote: RemoteTrackPage, page: Int) {
    // Ignore results of a superseded request or of a different search
    if (pagePlan != TrackListViewModel.latestRequestId(target)) return
    // A page fetched under an older search key must not mix into the current list.
    if (TrackListViewModel.searchKey(target) != query) return

    // Shown items come first, so for a repeated tripId the existing entry is kept.
    val merged = (TrackListViewModel.collectedTracksFlow(target).value + remote.trackList).distinctBy { track -> track.tripId }
    if (query.isBlank()) {
        TrackListViewModel.favoriteTrackOrder(target)
            .mergeAndSave(merged.map { track -> track.tripId }, persisted = !remote.hasMore)
    }
    TrackListViewModel.collectedTracksFlow(target).value =
        TrackListViewModel.favoriteTrackOrder(target).sortByOrder(merged, TrackListBean::tripId)
    TrackListViewModel.collectedTotalCountFlow(target).value = remote.total
    TrackListViewModel.setPage(target, page)
    TrackListViewModel.setHasMore(target, remote.hasMore)
}
