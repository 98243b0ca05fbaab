/*
 * Suspending function value that hands a legacy map record to the repository for removal and
 * returns nothing.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class LegacyRemover(
    private val repository: OfflineAreaRuntimeRepository
) : suspend (OfflineMapRecord) -> Unit {
    override suspend fun invoke(record: OfflineMapRecord) {
        repository.removeLegacy(record)
    }
}
