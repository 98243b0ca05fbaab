/*
 * Publishes a refreshed list state together with the light contour rows, then starts the
 * asynchronous contour rebuild for the same map records.
 */
package com.brivelin.v2.biz.offline.list

import com.ads.base.utils.Trace
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal fun OfflineMapListViewModel.commitRefresh(
    generation: Long,
    nextState: OfflineMapListViewModel.UiState,
    contourSnapshot: OfflineMapListViewModel.ContourUiSnapshot,
    baseRecords: List<OfflineMapRecord>,
) {
    // A newer refresh has started, and applying this older result would overwrite it.
    if (generation != refreshGeneration) return
    Trace.log(
        "OfflineMapListVM",
        "[OfflineDownloadDiag] vm refresh commit generation=$generation base=${nextState.baseMaps.size} contour=${contourSnapshot.rows.size}",
    )
    _uiState.value = nextState.copy(contourRows = contourSnapshot.rows)
    refreshContourRowsAsync(baseRecords)
}
