/*
 * Applies a local load result as page one and stores its has-more flag.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun TrackListViewModel.loadLocalTrips(result: MyTrackLoadResult, request: MyTrackListRequest) {
    currentPage = 1
    hasMoreTracks.value = result.hasMore
    applyLocalTrackPage(request, result.tracks, result.totalCount)
}
