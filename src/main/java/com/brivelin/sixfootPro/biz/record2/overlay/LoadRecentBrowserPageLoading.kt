/*
 * Sets recentLoading to true while a recent-browser page is being fetched.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal class LoadRecentBrowserPageLoading(private val viewModel: TrackListViewModel) {
    suspend operator fun invoke() {
        viewModel.recentLoading.value = true
    }
}
