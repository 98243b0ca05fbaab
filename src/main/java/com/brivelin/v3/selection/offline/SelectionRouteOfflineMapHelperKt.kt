/*
 * Groups the terminal download states, including dirty, missing and corrupted bundles, so callers
 * can treat all of them as completed.
 */
@file:JvmName("SelectionRouteOfflineMapHelperKt")

package com.brivelin.v3.selection.offline

fun SelectionOfflineMapState.isCompletedState(): Boolean {
    return this == SelectionOfflineMapState.CompletedValidated ||
        this == SelectionOfflineMapState.CompletedDirty ||
        this == SelectionOfflineMapState.Missing ||
        this == SelectionOfflineMapState.Corrupted
}
