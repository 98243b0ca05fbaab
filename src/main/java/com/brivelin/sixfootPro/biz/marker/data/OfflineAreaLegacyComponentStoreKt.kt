/*
 * Collapses pending directories that share a resolved path, then clears each one twice: first with
 * deleteEntries set, then without.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal fun deletePendingDirectories(directories: List<OfflineAreaLegacyPendingDirectory>) {
    val distinct = directories.distinctBy(OfflineAreaLegacyPendingDirectory::resolved)
    distinct.forEach { it.clearContents(deleteEntries = true) }
    distinct.forEach { it.clearContents(deleteEntries = false) }
}
