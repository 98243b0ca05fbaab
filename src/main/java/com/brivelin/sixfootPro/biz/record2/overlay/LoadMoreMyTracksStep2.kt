/*
 * Clears the loading flag of the user's track list once a load-more attempt ends.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun loadMoreMyTracksStep2(target: TrackListViewModel) {
    TrackListViewModel.myLoadingFlow(target).value = false
}
