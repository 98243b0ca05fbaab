/*
 * Clears the collected-trips loading flag unless a newer request has replaced this one.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun loadCollectedTripsStep3(pagePlan: Int, target: TrackListViewModel) {
    if (pagePlan != TrackListViewModel.latestRequestId(target)) return
    TrackListViewModel.loadingFlow(target).value = false
}
