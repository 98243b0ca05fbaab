/*
 * Yields once, then feeds the view model's poster states into the fragment's collector.
 */
package com.brivelin.v3.share.track

import kotlinx.coroutines.yield

internal suspend fun ShareTrackBottomSheetFragment.collectPosterState() {
    yield()
    vm.posterUiState.collect(PosterStateCollector(this))
}
