/*
 * Renames the legacy offline map that corresponds to a record, using the shared map manager.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class OfflineAreaRuntimeRenameLegacyBlock(
    private val label: String,
    private val repository: OfflineAreaRuntimeRepository,
    private val record: OfflineMapRecord
) {
    suspend operator fun invoke() {
        // A blank label, or one longer than 50 characters, throws IllegalArgumentException before
        // any lookup.
        require(label.isNotBlank() && label.length <= 50)
        val legacy = repository.resolveLegacyRecordFor(record)
        OfflineMapManagerUtils.getInstance().renameItem(legacy.id.toInt(), label)
    }
}
