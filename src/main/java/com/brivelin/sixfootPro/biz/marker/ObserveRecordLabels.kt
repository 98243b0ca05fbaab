package com.brivelin.sixfootPro.biz.marker

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Observes the legacy records of [screenState] and keeps the internal label cache and size map in sync.
 * Delegates the size computation to [legacySizeLoader].
 */
internal suspend fun OfflineAreaViewModel.observeRecordLabels() {
    // collectLatest cancels an unfinished pass when a new record list arrives, so sizes are only
    // loaded for the newest list.
    screenState
        .map { it.legacyRecordList }
        .distinctUntilChanged()
        .collectLatest { records ->
            val recordIds = records.map { it.id }.toSet()
            // Drops cached labels and sizes for records that are no longer listed.
            recordLabels.keys.retainAll(recordIds)
            screenStateFlow.update { current ->
                current.copy(legacySizes = current.legacySizesMap.filterKeys { it in recordIds })
            }
            records.forEach { record ->
                // The cache label is the record's string form with the name blanked out.
                val label = record.copy(name = "").toString()
                // Only finished records whose label differs from the cached one are measured
                // again, so a rename alone triggers no reload.
                if (record.percentage >= 100 && recordLabels[record.id] != label) {
                    val size = legacySizeLoader(record)
                    if (size != null) {
                        screenStateFlow.update { current ->
                            current.copy(legacySizes = current.legacySizesMap + (record.id to size))
                        }
                    }
                    /**
                     * Stored even when the loader returned null, so a failed lookup is not
                     * repeated until the label changes.
                     */
                    recordLabels[record.id] = label
                }
            }
        }
}
