/*
 * Appends a fetched page of library trips to the view model, but only if neither the request id
 * nor the keyword has changed since the request started.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal class LoadMoreTrackLibraryTripsUpdate(
    private val requestId: Int,
    private val viewModel: TrackListViewModel,
    private val keyword: String,
    private val result: RemoteTrackPage,
    private val nextPage: Int,
) {
    suspend operator fun invoke() {
        // Drop results of a request that has since been superseded.
        if (requestId != viewModel.libraryRequestId || keyword != viewModel.libraryKey) {
            return
        }
        // Duplicates by trip id are dropped and the earlier copy is kept, so overlapping pages add
        // no repeated rows.
        viewModel.libraryTracks.value = (viewModel.libraryTracks.value + result.trackList)
            .distinctBy { it.tripIdValue }
        viewModel.libraryTotal.value = result.total
        viewModel.libraryPage = nextPage
        viewModel.libraryHasMore = result.isHasMore
    }
}
