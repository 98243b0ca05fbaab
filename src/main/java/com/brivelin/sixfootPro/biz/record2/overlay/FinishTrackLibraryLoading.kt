/*
 * Clears the loading flag only when requestId is still the current request.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun TrackListViewModel.finishTrackLibraryLoading(requestId: Int) {
    if (requestId == currentRequestId) {
        loadingFlow.value = false
    }
}
