/*
 * Stores asynchronously built contour rows into the UI state.
 */
package com.brivelin.v2.biz.offline.list

internal fun OfflineMapListViewModel.applyContourRows(
    generation: Long,
    rows: List<OfflineMapListViewModel.ContourRow>,
) {
    val currentState = orDefault(_uiState.value)
    // Rows from a superseded refresh, or rows arriving after the user has left the contour tab,
    // are dropped.
    if (generation != contourRefreshGeneration || currentState.tab != OfflineMapListViewModel.Tab.CONTOUR) {
        return
    }
    _uiState.value = currentState.copy(contourRows = rows)
}
