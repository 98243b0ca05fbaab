/*
 * Suspending function value that forwards a package list to the repository and returns its legacy
 * map records unchanged, so callers depend on a function type rather than the repository.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class LegacyRecordsLoader(
    private val repository: OfflineAreaRuntimeRepository
) : suspend (List<OfflineAreaPackage>) -> List<OfflineMapRecord> {
    override suspend fun invoke(packages: List<OfflineAreaPackage>): List<OfflineMapRecord> {
        return repository.legacyRecords(packages)
    }
}
