/*
 * Mirrors each download-state emission from the repository into the screen state, together with a
 * per-package progress figure derived from that package's resource states.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadStatus
import kotlinx.coroutines.flow.update

internal suspend fun observeDownloads(viewModel: OfflineAreaViewModel) {
    viewModel.downloadsRepository.observeStates().collect { state ->
        viewModel.logger?.info("[MAGIC_TRACK] observeDownloads: Received state with ${state.packages.size} packages, ${state.resources.size} resources")
        viewModel.screenStateFlow.update { screenState ->
            val itemProgressMap = state.packages.associate { pkg ->
                val resourceState = pkg.resources.mapNotNull { resource ->
                    state.resources[resource.resourceId]
                }

                // Reads 100 only when exactly three resource states exist and all are completed.
                // Otherwise the progress values are summed and divided by three whatever the
                // count, so resources without a state add nothing: states at 50 and 100 give 150 /
                // 3 = 50.0.
                val progress =
                    if (resourceState.size == 3 && resourceState.all { it.statusValue == OfflineAreaDownloadStatus.COMPLETED }) {
                        100.0
                    } else {
                        (resourceState.sumOf { it.progressValue } / 3.0)
                    }

                pkg.packageId to progress
            }

            screenState.copy(
                downloadsState = state,
                itemProgressMap = itemProgressMap
            )
        }
    }
}
