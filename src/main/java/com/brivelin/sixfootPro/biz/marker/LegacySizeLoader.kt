/*
 * Suspending function value returning the repository's size figure for one legacy map record as a
 * Long.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class LegacySizeLoader(
    private val repository: OfflineAreaRuntimeRepository
) : suspend (OfflineMapRecord) -> Long {
    override suspend fun invoke(record: OfflineMapRecord): Long {
        return repository.legacySize(record)
    }
}
