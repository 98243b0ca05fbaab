/*
 * Sets libraryLoading to true, marking a load-more of library trips as running.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal class LoadMoreTrackLibraryTripsLoading(private val viewModel: TrackListViewModel) {
    suspend operator fun invoke() {
        viewModel.libraryLoading.value = true
    }
}
