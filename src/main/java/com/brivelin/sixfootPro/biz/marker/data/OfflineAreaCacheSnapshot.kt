/*
 * Holds cache items and keyed file lists. totalBytes sums file sizes and counts each relative path
 * once across all lists.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaCacheSnapshot(
    val items: List<OfflineAreaCacheItem>,
    val files: Map<String, List<OfflineAreaCacheFile>>,
) {
    val totalBytes: Long
        get() = files.values.flatten().distinctBy { it.relative }.sumOf { it.bytes }
}
