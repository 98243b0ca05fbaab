/*
 * Removes one resource of a legacy offline record. If the record still exists, it is paused first,
 * and the current download is stopped if this record is the one running. The resource is then
 * deleted while the record's write lease is held, and the lock wait and cleanup durations are
 * logged.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.util.Log
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.offline.OfflineDownloadTaskDispatcher

private class RemoveLegacyComponentTask(
    private val resource: OfflineAreaResource,
    private val repository: OfflineAreaRuntimeRepository
) {

    suspend fun invoke(): Int {
        // Throws IllegalArgumentException when the resource has no legacyRecordId.
        val recordId = requireNotNull(resource.legacyRecordId)

        val manager = OfflineMapManagerUtils.getInstance()

        // An unknown record skips the pause, but removal still goes ahead.
        if (manager.fetchOneRecord(recordId) != null) {
            manager.findCurrentRunningRecord()?.let { currentRecord ->
                if (currentRecord.id == recordId) {
                    OfflineDownloadTaskDispatcher.stopCurrentDownload(
                        repository.context
                    )
                }
            }
            manager.pauseItem(recordId.toInt(), true)
        }

        // Nanosecond differences divided by 1_000_000 give whole milliseconds: 2_500_000 ns logs
        // as waitMs=2.
        val guardWaitStart = System.nanoTime()
        // The Int from removeResource is the result, and use closes the lease even if removal
        // throws.
        return OfflineAreaLegacyWriteGuard.openLease(
            repository.context,
            recordId
        ).use {
            val guardAcquiredAt = System.nanoTime()
            Log.d(
                "OfflineAreaRemoval",
                "stage=legacy_component_lock" +
                    " legacy=$recordId" +
                    " kind=${resource.resourceKind}" +
                    " waitMs=${(guardAcquiredAt - guardWaitStart) / 1_000_000L}"
            )
            repository.legacyComponents.removeResource(resource)
            val physicalDoneAt = System.nanoTime()
            Log.d(
                "OfflineAreaRemoval",
                "stage=legacy_component_cleaned" +
                    " legacy=$recordId" +
                    " kind=${resource.resourceKind}" +
                    " physicalMs=${(physicalDoneAt - guardAcquiredAt) / 1_000_000L}"
            )
        }
    }
}
