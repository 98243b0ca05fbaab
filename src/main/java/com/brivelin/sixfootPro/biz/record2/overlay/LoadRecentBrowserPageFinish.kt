/*
 * Clears recentLoading only if requestId still equals recentRequestId, so a stale request cannot
 * end a newer load.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal class LoadRecentBrowserPageFinish(
    private val requestId: Int,
    private val viewModel: TrackListViewModel,
) {
    suspend operator fun invoke() {
        if (requestId == viewModel.recentRequestId) {
            viewModel.recentLoading.value = false
        }
    }
}
