/*
 * Turns the selected packages and legacy records into key/data pairs whose data string holds the
 * fields applyPairs compares to decide on a reload; a null selection means every item.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadStatus

internal fun buildSelectionPairs(
    state: OfflineAreaScreenState,
    selectedKeys: Set<String>?
): List<Pair<String, String>> {
    val pairs = mutableListOf<Pair<String, String>>()

    // 1. New Packages
    state.downloadsState.packages.forEach { pkg ->
        if (selectedKeys == null || selectedKeys.contains(pkg.packageId)) {
            val packageId = pkg.packageId
            val statusData = buildString {
                append(pkg.area.name)
                append('|')
                append(pkg.resources)
                append('|')
                // Per-resource completion flags, e.g. two resources with only the first completed
                // append [true, false].
                append(pkg.resources.map { res ->
                    val st = state.downloadsState.resources[res.resourceId]
                    st?.statusValue == OfflineAreaDownloadStatus.COMPLETED
                })
            }
            pairs.add(packageId to statusData)
        }
    }

    // 2. Legacy Records
    state.legacyRecordList.forEach { record ->
        val key = "legacy-${record.id}"
        if (selectedKeys == null || selectedKeys.contains(key)) {
            // Blanking the name keeps renames from changing the data, so they cause no reload.
            val statusData = record.copy(name = "").toString()
            pairs.add(key to statusData)
        }
    }

    return pairs.toList() // Snapshot (Immutable)
}
