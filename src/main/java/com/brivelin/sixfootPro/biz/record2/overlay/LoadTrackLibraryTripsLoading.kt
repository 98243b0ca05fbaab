/*
 * Sets libraryLoading to true, marking a library trip load as running.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal class LoadTrackLibraryTripsLoading(private val viewModel: TrackListViewModel) {
    suspend operator fun invoke() {
        viewModel.libraryLoading.value = true
    }
}
