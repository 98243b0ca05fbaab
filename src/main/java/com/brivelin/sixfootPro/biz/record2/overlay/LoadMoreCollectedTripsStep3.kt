/*
 * Ends the load-more spinner, but only for the request that is still the latest.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun loadMoreCollectedTripsStep3(pagePlan: Int, target: TrackListViewModel) {
    if (pagePlan != TrackListViewModel.latestRequestId(target)) return
    TrackListViewModel.loadingFlow(target).value = false
}
