/*
 * Pairs the current selection snapshot with a list of earlier snapshots.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaSelectionState(
    val current: OfflineAreaSelectionSnapshot,
    val history: List<OfflineAreaSelectionSnapshot> = emptyList()
)
