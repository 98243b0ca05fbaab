package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.Pair

/**
 * Maps the [screenState] to a stream of [Pair<OfflineAreaPackage, OfflineMapRecord>].
 * On the list page no package is resolved; otherwise the active area is looked up. The active record is always
 * resolved from the cached state.
 */
internal fun OfflineAreaViewModel.packageRecordPairs(): Flow<Pair<OfflineAreaPackage?, OfflineMapRecord?>> {
    return screenState
        .map { state ->
            val activePackage = when (state.page) {
                // On the list page the package is always null, even if an active id is set.
                OfflineAreaPage.LIST -> null
                else -> state.legacyAreas.firstOrNull { area ->
                    area.id == state.activeIdValue
                }
            }
            // With no legacy id set, the record is always null.
            val activeRecord = state.legacyRecordList.firstOrNull { record ->
                state.legacyIdValue != null && record.id == state.legacyIdValue
            }
            // Each state emission yields a pair, even when both halves are unchanged.
            activePackage to activeRecord
        }
}
