/*
 * Rebuilds the offline map list: it fetches all records, keeps only map records, derives the base
 * rows and footer text, and builds a light contour snapshot only while the contour tab is shown.
 * The finished state goes to a commit function on the main dispatcher, which discards it if the
 * generation is no longer current. Each stage is timed and traced.
 */
package com.brivelin.v2.biz.offline.list

import com.ads.base.utils.Trace
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun OfflineMapListViewModel.refreshList(
    generation: Long,
    currentState: OfflineMapListViewModel.UiState,
    startAt: Long,
) {
    Trace.log("OfflineMapListVM", "[OfflineDownloadDiag] vm refresh start generation=$generation tab=${currentState.tab}")
    val fetchStart = System.currentTimeMillis()
    val records = OfflineMapManagerUtils.getInstance().fetchRecords()
    Trace.log(
        "OfflineMapListVM",
        "[OfflinePerfDiag] list refresh fetchRecords=${System.currentTimeMillis() - fetchStart}ms, records=${records.size}",
    )
    val baseStart = System.currentTimeMillis()
    // Newest id first, e.g. ids 3, 7, 5 become 7, 5, 3.
    val mapRecords = records.filter { it.isMap }.sortedByDescending { it.id }
    val baseRows = mapRecords.map { resolveBaseMapRow(it) }
    scheduleCustomAreaSubtitleLookup(mapRecords)
    Trace.log(
        "OfflineMapListVM",
        "[OfflinePerfDiag] list refresh baseRows=${System.currentTimeMillis() - baseStart}ms, baseRecords=${mapRecords.size}",
    )
    val nextState = currentState.copy(
        baseMaps = baseRows,
        mapFooterText = formatFooter(mapRecords),
    )
    Trace.log(
        "OfflineMapListVM",
        "[OfflineDownloadDiag] vm refresh built generation=$generation baseRows=${baseRows.size} currentTab=${currentState.tab}",
    )
    // Off the contour tab, nextState keeps the contourRows already in currentState, because the
    // copy leaves them untouched.
    if (currentState.tab == OfflineMapListViewModel.Tab.CONTOUR) {
        val contourStart = System.currentTimeMillis()
        val contourSnapshot = buildContourRowsLight(mapRecords)
        Trace.log(
            "OfflineMapListVM",
            "[OfflinePerfDiag] list refresh contourLight=${System.currentTimeMillis() - contourStart}ms, pending=${contourSnapshot.pendingCount}",
        )
        // UI state is only written on Main, and the suspend call resumes on the caller's
        // dispatcher afterwards.
        withContext(Dispatchers.Main) {
            commitRefresh(generation, nextState, contourSnapshot, mapRecords)
        }
    } else {
        Trace.log("OfflineMapListVM", "[OfflinePerfDiag] list refresh contourRows skipped tab=${currentState.tab}")
        withContext(Dispatchers.Main) {
            commitRefreshWithoutContour(generation, nextState)
        }
    }
    Trace.log("OfflineMapListVM", "[OfflinePerfDiag] list refresh total=${System.currentTimeMillis() - startAt}ms")
}
