/*
 * Publishes a refreshed list state without touching contour rows, which stay as carried in
 * nextState.
 */
package com.brivelin.v2.biz.offline.list

import com.ads.base.utils.Trace

internal fun OfflineMapListViewModel.commitRefreshWithoutContour(
    generation: Long,
    nextState: OfflineMapListViewModel.UiState,
) {
    // Results from stale generations are ignored.
    if (generation != refreshGeneration) return
    Trace.log(
        "OfflineMapListVM",
        "[OfflineDownloadDiag] vm refresh commit generation=$generation base=${nextState.baseMaps.size} contour=skipped",
    )
    _uiState.value = nextState
}
