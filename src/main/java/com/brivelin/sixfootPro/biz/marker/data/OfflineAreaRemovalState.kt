/*
 * Removal snapshot: operations by id, the last result, and errors per resource and per legacy
 * record. The derived sets are rebuilt on each access.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal data class OfflineAreaRemovalState(
    val operations: Map<Long, OfflineAreaRemovalOperation> = emptyMap(),
    val lastResult: OfflineAreaRemovalResult? = null,
    val resourceErrors: Map<String, String> = emptyMap(),
    val legacyErrors: Map<Long, String> = emptyMap(),
) {
    /**
     * Counts only whole-record operations that carry a legacyRecordId; null ids are dropped.
     */
    val wholeRecordLegacyIds: Set<Long> get() = operations.values.filter { it.wholeLegacyRecord }.mapNotNullTo(HashSet()) { it.legacyRecordId }
    val legacyRecordIds: Set<Long> get() = operations.values.mapNotNullTo(HashSet()) { it.legacyRecordId }
    val resourceIds: Set<String> get() = operations.values.flatMapTo(HashSet()) { it.resourceIds }
}
