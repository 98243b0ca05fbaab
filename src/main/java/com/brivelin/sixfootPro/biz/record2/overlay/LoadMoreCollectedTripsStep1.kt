/*
 * Marks the collected-trips list as loading before a further page is requested.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun loadMoreCollectedTripsStep1(target: TrackListViewModel) {
    TrackListViewModel.loadingFlow(target).value = true
}
