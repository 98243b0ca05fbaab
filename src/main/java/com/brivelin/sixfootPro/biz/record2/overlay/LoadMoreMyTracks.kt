/*
 * Loads one page of "my tracks" and hands it to applyMyTracksPage on the main dispatcher. The page
 * comes from the cloud when the filter is Cloud, and otherwise from local storage with a page size
 * of 20. The keyword, sport type and sort type are read from the view model when the call runs.
 * The filters, page and previous state come from the constructor, and finishMyTracksLoad always
 * runs last.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class LoadMoreMyTracks(
    private val filter: MyTrackFilter,
    private val viewModel: TrackListViewModel,
    private val sourceFilter: MyTrackSourceFilter,
    private val page: Int,
    private val previousFilters: Pair<MyTrackFilter, MyTrackSourceFilter>,
    private val previousCount: Int,
    private val keepExisting: Boolean,
) {
    suspend operator fun invoke() {
        try {
            val result = if (filter == MyTrackFilter.Cloud) {
                viewModel.loadCloudMyTracks(
                    sourceFilter = sourceFilter,
                    page = page,
                    sportType = viewModel.sportType,
                    sortType = viewModel.sortType,
                    keyword = viewModel.searchKeyword,
                )
            } else {
                viewModel.loadLocalMyTracks(
                    filter = filter,
                    sourceFilter = sourceFilter,
                    page = page,
                    pageSize = 20,
                    sportType = viewModel.sportType,
                    sortType = viewModel.sortType,
                    keyword = viewModel.searchKeyword,
                )
            }
            withContext(Dispatchers.Main) {
                applyMyTracksPage(
                    viewModel = viewModel,
                    previousFilters = previousFilters,
                    previousCount = previousCount,
                    pageResult = result,
                    filter = filter,
                    keepExisting = keepExisting,
                    sourceFilter = sourceFilter,
                    page = page,
                )
            }
        } finally {
            // NonCancellable lets this switch to Main still run after cancellation. Without it,
            // withContext would throw at once and finishMyTracksLoad would be skipped.
            withContext(NonCancellable + Dispatchers.Main) {
                finishMyTracksLoad(viewModel)
            }
        }
    }
}
