/*
 * Applies a fetched page of recent tracks, and ignores it if the request id or the request has
 * changed since it was issued.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal class LoadRecentBrowserPageUpdate(
    private val requestId: Int,
    private val viewModel: TrackListViewModel,
    private val request: RecentBrowserRequest,
    private val reset: Boolean,
    private val result: RemoteTrackPage,
    private val nextPage: Int,
) {
    suspend operator fun invoke() {
        // Drop results of a request that has since been superseded.
        if (requestId != viewModel.recentRequestId || request != viewModel.recentRequest) {
            return
        }

        // With reset set, the page replaces the list; otherwise it is appended.
        val previous = if (reset) emptyList() else viewModel.recentTracks.value
        // The dedup key pairs isLocalValue with tripIdValue, so a local and a remote trip sharing
        // an id both stay, and the first copy wins.
        viewModel.recentTracks.value = (previous + result.trackList)
            .distinctBy { it.isLocalValue to it.tripIdValue }
        viewModel.recentPage = nextPage
        viewModel.recentHasMore = result.isHasMore
        viewModel.recentLoaded = true
        viewModel.recentTotal.value = result.total
    }
}
