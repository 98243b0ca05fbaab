/*
 * Releases a legacy record's components of the resource's kind while holding that record's write
 * lease. use closes the lease afterwards, even on failure.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.v2.biz.flutter.OfflineMapRecord

private class RemoveLegacyRecordTask(
    private val repository: OfflineAreaRuntimeRepository,
    private val record: OfflineMapRecord,
    private val resource: OfflineAreaResource
) {

    suspend fun invoke() {
        OfflineAreaLegacyWriteGuard.openLease(
            repository.context,
            record.id
        ).use {
            repository.legacyComponents.releaseRecord(
                record = record,
                resourceKind = resource.resourceKind
            )
        }
    }
}
