/*
 * Brings thumbnails in line with key/data pairs. Entries for vanished items are pruned first, then
 * each pair whose data differs from what idNameMap recorded gets its thumbnail reloaded and
 * swapped into the screen state. idNameMap is written only after that update, which marks the pair
 * as done.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlinx.coroutines.flow.update

internal suspend fun applyPairs(
    viewModel: OfflineAreaViewModel,
    pairs: List<Pair<String, String>>
) {
    val state = viewModel.screenState.value
    val packages = state.downloadsState.packages
    val legacyRecords = state.legacyRecordList

    // Pre-calculate allowed keys
    val allowedPackageIds = packages.map { it.packageId }.toHashSet()
    val allowedLegacyIds = legacyRecords.map { it.id }.toHashSet()
    // Legacy items are keyed with a legacy- prefix in idNameMap and in the pairs, but by bare id
    // in legacyThumbnailsMap.
    val allowedLegacyKeys = allowedLegacyIds.map { "legacy-$it" }

    // Cleanup idNameMap (runs once per update)
    viewModel.idNameMap.keys.retainAll(allowedPackageIds + allowedLegacyKeys)

    val currentFlow = viewModel.screenStateFlow

    // Drop thumbnails of items that no longer exist
    currentFlow.update { s ->
        s.copy(
            thumbnails = s.thumbnails.filterKeys { it in allowedPackageIds },
            legacyThumbnailsMap = s.legacyThumbnailsMap.filterKeys { it in allowedLegacyIds }
        )
    }

    pairs.forEach { (key, data) ->
        if (viewModel.idNameMap[key] == data) {
            // Skip if already processed
            return@forEach
        }

        val pkg = packages.find { it.packageId == key }
        val record = legacyRecords.find { "legacy-${it.id}" == key }

        // Load bytes outside of update block (suspend call)
        val bytes = when {
            pkg != null -> viewModel.thumbnailLoader(pkg)
            record != null && record.percentage >= 100 -> viewModel.legacyThumbnailLoader(record)
            else -> null
        }

        currentFlow.update { s ->
            when {
                pkg != null -> s.copy(
                    thumbnails = s.thumbnails - key + if (bytes != null) mapOf(key to bytes) else emptyMap()
                )

                record != null -> s.copy(
                    legacyThumbnailsMap = s.legacyThumbnailsMap - record.id + if (bytes != null) mapOf(
                        record.id to bytes
                    ) else emptyMap()
                )

                else -> s
            }
        }

        viewModel.idNameMap[key] = data
    }
}
