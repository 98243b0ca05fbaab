/*
 * Sets collectedLoading to false, marking collected trips as loaded.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun TrackListViewModel.markCollectedTripsLoaded() {
    collectedLoading.value = false
}
