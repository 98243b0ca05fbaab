/*
 * Replaces only the local counts in the shortcut-count state; copy keeps the cloud counts that
 * were written separately.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun TrackListViewModel.applyShortcutCounts(
    localTotal: Int,
    localImported: Int,
    localRoutePlanning: Int,
) {
    shortcutCountsFlow.value = shortcutCountsFlow.value.copy(
        localTotal = localTotal,
        localImported = localImported,
        localRoutePlanning = localRoutePlanning,
    )
}
