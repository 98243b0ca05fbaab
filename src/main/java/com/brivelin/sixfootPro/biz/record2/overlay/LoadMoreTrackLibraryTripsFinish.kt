/*
 * Clears libraryLoading only if requestId is still current, so a superseded request leaves a newer
 * load's flag alone.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal class LoadMoreTrackLibraryTripsFinish(
    private val requestId: Int,
    private val viewModel: TrackListViewModel,
) {
    suspend operator fun invoke() {
        if (requestId == viewModel.libraryRequestId) {
            viewModel.libraryLoading.value = false
        }
    }
}
