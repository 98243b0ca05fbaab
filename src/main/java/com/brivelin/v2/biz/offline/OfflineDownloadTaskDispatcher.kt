/*
 * Coordinates stored offline-map download records with MapTileDownloaderService. enqueue inserts a
 * record and only reports whether the caller should start it. The finish, pause and fail callbacks
 * call dispatchNextIfIdle, which starts the next queued record when findCurrentRunningRecord
 * reports none running. Every method that changes task state is @Synchronized on this object, so
 * nested calls such as onTaskFinished into dispatchNextIfIdle re-enter the same monitor. Candidate
 * lists go through OfflineAreaQueueAdmission.hasStartableCandidate, and startRecord is the only
 * code that builds the start Intent. In this code a percentage of 0 means not started and 1..99
 * means in progress, and a paused record carries a reason of "manual" or "network_lost".
 */
package com.brivelin.v2.biz.offline

import android.content.Context
import android.content.Intent
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.downloader.MapTileDownloaderService
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.MapDownloadUtils
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadBridge
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaQueueAdmission
import com.brivelin.sixfootPro.map.FilePathUtils
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import java.io.File
import org.velrolor.osm.util.GeoPoint

object OfflineDownloadTaskDispatcher {
    private const val TAG = "OfflineTaskDispatcher"

    /**
     * A blank travelKey is replaced by the trimmed place in enqueue. initiallyPaused stores the
     * record paused and keeps shouldStartImmediately false.
     */
    data class EnqueueRequest(
        val name: String,
        val place: String,
        val travelKey: String,
        val zooms: String,
        val startLat: Double,
        val startLng: Double,
        val endLat: Double,
        val endLng: Double,
        val centerLat: Double,
        val centerLng: Double,
        val isSixfootNet: Boolean,
        val isMap: Boolean,
        val totalSize: Int,
        val mapType: String,
        val includeContourVectorZip: Boolean,
        val includeFootprintsBundle: Boolean,
        val contourBboxGcjToWgs: Boolean,
        val contourMinLon: Double?,
        val contourMinLat: Double?,
        val contourMaxLon: Double?,
        val contourMaxLat: Double?,
        val initiallyPaused: Boolean = false
    )

    /**
     * enqueue never starts the service itself, so the caller must act on shouldStartImmediately.
     * replacedIds lists other records with the same travel key that were removed when this record
     * was inserted.
     */
    data class DispatchResult(
        val record: OfflineMapRecord,
        val shouldStartImmediately: Boolean,
        val createdNewRecord: Boolean,
        val replacedIds: List<Long>
    )

    data class DeleteResult(
        val success: Boolean,
        val message: String = ""
    )

    /**
     * The result is whatever hasStartableCandidate returns for the queued list, and it is false
     * straight away when a record is running or the queue is empty.
     */
    @Synchronized
    fun dispatchNextIfIdle(context: Context, finishedId: Long? = null): Boolean {
        val running = OfflineMapManagerUtils.getInstance()
            .findCurrentRunningRecord(finishedId)
        if (running != null) {
            Trace.d(
                TAG,
                "[OfflineDownloadDiag] dispatcher skip next, running=${running.id}:${running.percentage}, finishedId=$finishedId"
            )
            return false
        }

        val queued = OfflineMapManagerUtils.getInstance().fetchUncompletedRecords()
            .filter {
                // The record that just ended is left out, so a finished or failed task at
                // percentage 0 is not picked again at once.
                finishedId == null || it.id != finishedId
            }
            .filter {
                // Only untouched records qualify. A record at, say, 40 percent is never picked
                // here and comes back only through resumeRecord or recoverAfterProcessRestart.
                !it.paused && it.percentage == 0
            }
        if (queued.isEmpty()) {
            Trace.d(
                TAG,
                "[OfflineDownloadDiag] dispatcher no queued task, finishedId=$finishedId"
            )
            return false
        }

        return OfflineAreaQueueAdmission.hasStartableCandidate(
            queued,
            OfflineAreaDownloadBridge.Companion::isSpatialAreaRecord
        ) { candidate ->
            Trace.d(
                TAG,
                "[OfflineDownloadDiag] dispatcher start queued id=${candidate.id}, finishedId=$finishedId"
            )
            // startRecord can return false without starting anything, for example when it pauses a
            // spatial area record as "network_lost".
            startRecord(context, candidate)
        }
    }

    @Synchronized
    fun onTaskFinished(context: Context, finishedId: Long) {
        Trace.d(
            TAG,
            "[OfflineDownloadDiag] dispatcher task finished id=$finishedId"
        )
        dispatchNextIfIdle(context, finishedId)
    }

    @Synchronized
    fun onTaskPaused(context: Context, pausedId: Long) {
        Trace.d(
            TAG,
            "[OfflineDownloadDiag] dispatcher task paused id=$pausedId"
        )
        // The paused id is excluded the same way as a finished id, so pausing a task hands the
        // slot to the next queued one.
        dispatchNextIfIdle(context, pausedId)
    }

    /**
     * Not synchronized, and it changes no record state. It only sends the "stopSelf" action to the
     * service.
     */
    fun stopCurrentDownload(context: Context) {
        Trace.d(
            TAG,
            "[OfflineDownloadDiag] dispatcher stop current request"
        )
        val intent = Intent(context, MapTileDownloaderService::class.java)
        intent.action = "stopSelf"
        context.startService(intent)
    }

    @Synchronized
    fun retryRecord(context: Context, record: OfflineMapRecord): Boolean {
        Trace.d(
            TAG,
            "[OfflineDownloadDiag] dispatcher retry request id=${record.id}, percent=${record.percentage}, paused=${record.paused}"
        )
        // The error is cleared before branching, so both paths below leave the record without an
        // error.
        OfflineMapManagerUtils.getInstance().updateError(record.id, "", false)
        // A partly downloaded record, such as one at 45 percent, is only unpaused and the method
        // returns false without starting the service. Records at 0 or 100 go through resumeRecord.
        if (record.percentage in 1..99) {
            OfflineMapManagerUtils.getInstance().pauseItem(record.id.toInt(), false)
            Trace.d(
                TAG,
                "[OfflineDownloadDiag] dispatcher retry unpause running-like id=${record.id}"
            )
            return false
        }
        return resumeRecord(context, record)
    }

    @Synchronized
    fun resumeRecord(context: Context, record: OfflineMapRecord): Boolean {
        Trace.d(
            TAG,
            "[OfflineDownloadDiag] dispatcher resume request id=${record.id}, percent=${record.percentage}, paused=${record.paused}"
        )
        // The record is unpaused before the running check. If another task is running, it stays
        // unpaused, and dispatchNextIfIdle can pick it later if its percentage is 0.
        OfflineMapManagerUtils.getInstance().pauseItem(record.id.toInt(), false)
        OfflineMapManagerUtils.getInstance().updateError(record.id, "", false)
        val running = OfflineMapManagerUtils.getInstance()
            .findCurrentRunningRecord(record.id)
        // The && short-circuits, so startRecord is not called while another record is running.
        val started = running == null && startRecord(context, record)
        Trace.d(
            TAG,
            "[OfflineDownloadDiag] dispatcher resume result id=${record.id}, started=$started, running=${running?.id}"
        )
        return started
    }

    @Synchronized
    fun resumeAutoPausedAfterNetworkAvailable(context: Context): Boolean {
        // Fixed source label for the trace output. The behavior is the same as
        // tryResumeAutoPausedTask.
        return tryResumeAutoPausedTask(context, "network_available_legacy")
    }

    @Synchronized
    fun tryResumeAutoPausedTask(context: Context, source: String): Boolean {
        val running = OfflineMapManagerUtils.getInstance().findCurrentRunningRecord()
        if (running != null) {
            Trace.d(
                TAG,
                "[OfflineDownloadDiag] dispatcher auto resume skip source=$source running=${running.id}"
            )
            return false
        }
        // Only tasks that were paused automatically because the network dropped
        val candidates = OfflineMapManagerUtils.getInstance().fetchUncompletedRecords()
            .filter { it.paused && it.pauseReason == "network_lost" }
        if (candidates.isEmpty()) {
            Trace.d(
                TAG,
                "[OfflineDownloadDiag] dispatcher auto resume none source=$source"
            )
            return false
        }
        // resumeRecord checks for a running record again before it starts each candidate.
        return OfflineAreaQueueAdmission.hasStartableCandidate(
            candidates,
            OfflineAreaDownloadBridge.Companion::isSpatialAreaRecord
        ) { candidate ->
            resumeRecord(context, candidate).also { resumed ->
                Trace.d(
                    TAG,
                    "[OfflineDownloadDiag] dispatcher auto resume source=$source record=${candidate.id} resumed=$resumed pauseReason=${candidate.pauseReason}"
                )
            }
        }
    }

    @Synchronized
    fun recoverAfterProcessRestart(context: Context): Boolean {
        val recoverable = OfflineMapManagerUtils.getInstance()
            .normalizePendingRecordsForRecovery()
        // Prefer a task that was already in progress, otherwise the first queued one
        val record = recoverable.firstOrNull { !it.paused && it.percentage in 1..99 }
            ?: recoverable.firstOrNull { !it.paused && it.percentage <= 0 }
        if (record == null) {
            Trace.d(
                TAG,
                "[OfflineDownloadDiag] dispatcher recover no pending, normalized=${recoverable.size}"
            )
            return false
        }
        Trace.d(
            TAG,
            "[OfflineDownloadDiag] dispatcher recover start id=${record.id}, percent=${record.percentage}, normalized=${recoverable.size}"
        )
        // The chosen record goes first, followed by the other unpaused, unstarted records. For
        // example, with A paused at 0, B at 30 and C at 0, the list is [B, C].
        val candidates = listOf(record) + recoverable.filter {
            it.id != record.id && !it.paused && it.percentage <= 0
        }
        return OfflineAreaQueueAdmission.hasStartableCandidate(
            candidates,
            OfflineAreaDownloadBridge.Companion::isSpatialAreaRecord
        ) { candidate ->
            startRecord(context, candidate)
        }
    }

    @Synchronized
    fun markFailedAndDispatchNext(
        context: Context,
        failedId: Long,
        errorReason: String,
        paused: Boolean
    ) {
        Trace.d(
            TAG,
            "[OfflineDownloadDiag] dispatcher mark failed id=$failedId, paused=$paused, reason=$errorReason"
        )
        // An id of 0 or less skips the database update, but dispatching still runs.
        if (failedId > 0L) {
            OfflineMapManagerUtils.getInstance().updateError(
                failedId,
                errorReason,
                paused,
                if (paused) "manual" else ""
            )
        }
        dispatchNextIfIdle(context, failedId)
    }

    @Synchronized
    fun enqueue(request: EnqueueRequest): DispatchResult {
        // Fall back to the place when no travel key was given
        val travelKey = request.travelKey.trim().ifBlank { request.place.trim() }
        val existing = OfflineMapManagerUtils.getInstance()
            .findLatestActiveRecordByTravelKey(travelKey)
        // A repeat request with the same key returns the active record unchanged, inserts nothing
        // and asks for no start.
        if (existing != null) {
            Trace.d(
                TAG,
                "[OfflineDownloadDiag] dispatcher enqueue existing id=${existing.id}, travelKey=$travelKey, percent=${existing.percentage}, paused=${existing.paused}"
            )
            return DispatchResult(
                record = existing,
                shouldStartImmediately = false,
                createdNewRecord = false,
                replacedIds = emptyList()
            )
        }

        // Read before the insert, so shouldStartImmediately reflects the state without the new
        // record.
        val running = OfflineMapManagerUtils.getInstance().findCurrentRunningRecord()
        val insertedId = OfflineMapManagerUtils.getInstance().insertData(
            request.name,
            request.place,
            request.zooms,
            request.startLat,
            request.startLng,
            request.endLat,
            request.endLng,
            request.centerLat,
            request.centerLng,
            request.isSixfootNet,
            request.isMap,
            request.totalSize,
            request.mapType,
            0,
            request.includeContourVectorZip,
            travelKey,
            request.includeFootprintsBundle,
            request.contourBboxGcjToWgs,
            request.contourMinLon,
            request.contourMinLat,
            request.contourMaxLon,
            request.contourMaxLat,
            "",
            request.initiallyPaused
        )
        // The running record's id is removed from the reported list. Whether it was deleted
        // depends on deleteRecordsByTravelKey.
        val replacedIds = OfflineMapManagerUtils.getInstance()
            .deleteRecordsByTravelKey(travelKey, insertedId)
            .filterNot { running != null && it == running.id }
        // The row was just inserted, so a null here is treated as a broken state and throws.
        val record = OfflineMapManagerUtils.getInstance().fetchOneRecord(insertedId)
            ?: throw IllegalStateException("record missing: $insertedId")
        val shouldStartImmediately = running == null && !request.initiallyPaused
        Trace.d(
            TAG,
            "[OfflineDownloadDiag] dispatcher enqueue insertedId=$insertedId, travelKey=$travelKey, running=${running?.id}, shouldStart=$shouldStartImmediately, replaced=$replacedIds, includeContour=${request.includeContourVectorZip}"
        )
        return DispatchResult(
            record = record,
            shouldStartImmediately = shouldStartImmediately,
            createdNewRecord = true,
            replacedIds = replacedIds
        )
    }

    fun deleteRecordAndArtifacts(record: OfflineMapRecord): DeleteResult {
        return try {
            // Spatial area records are removed wholly by the bridge, and none of the folder or
            // database steps below run for them.
            if (OfflineAreaDownloadBridge.isSpatialAreaRecord(record)) {
                OfflineAreaDownloadBridge.remove(record)
                return DeleteResult(true)
            }

            // Failures here are swallowed inside deleteLegacyTileFolder and do not affect the
            // result.
            deleteLegacyTileFolder(record)

            val recordFolder = File(FilePathUtils.getMainFolder(), "map/offlineMaps/${record.id}")
            if (recordFolder.exists()) {
                val removedOffline = recordFolder.deleteRecursively()
                if (!removedOffline) {
                    return DeleteResult(
                        false,
                        "离线地图旧文件删除失败，请稍后重试"
                    )
                }
            }

            // The database row is deleted only after the record folder is gone. If deleting files
            // fails, the row stays, so the delete can be retried.
            OfflineMapManagerUtils.getInstance().deleteItem(record.id.toInt())
            DeleteResult(true)
        } catch (t: Throwable) {
            Trace.e(TAG, "deleteRecordAndArtifacts failed id=${record.id}, error=${t.message}")
            DeleteResult(
                false,
                "离线地图旧文件删除失败，请稍后重试"
            )
        }
    }

    /**
     * The folder names match the FOLDER_NAME and sixfootNetName extras that startRecord sends.
     * deleteRecursively reports most failures by returning false, and those results are ignored.
     */
    fun deleteLegacyTileFolder(record: OfflineMapRecord) {
        try {
            File(FilePathUtils.getMainFolder(), "map/${record.mapType}_${record.id}").deleteRecursively()
        } catch (t: Throwable) {
        }
        if (record.isSixfootNet) {
            try {
                File(FilePathUtils.getMainFolder(), "map/sixfootNet_g_${record.id}").deleteRecursively()
            } catch (t: Throwable) {
            }
        }
    }

    private fun startRecord(context: Context, record: OfflineMapRecord): Boolean {
        if (OfflineAreaDownloadBridge.isSpatialAreaRecord(record)) {
            // If the area cannot be opened, the record is paused as "manual", so automatic network
            // resume will not retry it.
            val area = try {
                OfflineAreaDownloadBridge.open(context, record)
            } catch (t: Throwable) {
                OfflineMapManagerUtils.getInstance().updateError(
                    record.id,
                    "离线区域任务校验失败",
                    true,
                    "manual"
                )
                return false
            }
            // The "network_lost" reason is exactly what tryResumeAutoPausedTask looks for, so this
            // record can be resumed once the network comes back.
            if (!area.networkAllowed()) {
                OfflineMapManagerUtils.getInstance().pauseItem(
                    record.id.toInt(),
                    true,
                    "network_lost"
                )
                return false
            }
        }

        // Entries that are not numbers are dropped. For example, "12, 13,x" gives [12, 13], and ""
        // gives an empty array.
        val zooms = record.zooms.split(',').mapNotNull { it.trim().toIntOrNull() }.toIntArray()
        if (zooms.isEmpty()) {
            Trace.d(
                TAG,
                "[OfflineDownloadDiag] dispatcher start failed invalid zooms id=${record.id}, zooms=${record.zooms}"
            )
            OfflineMapManagerUtils.getInstance().updateError(
                record.id,
                "invalid_zooms",
                true,
                "manual"
            )
            ToastGlobal.showToast("离线地图任务缺少缩放层级，无法继续下载")
            return false
        }

        val intent = Intent(context, MapTileDownloaderService::class.java)
        intent.putExtra("MAPID", record.mapType)
        intent.putExtra("DOWNLOAD_ID", record.id)
        intent.putExtra("FOLDER_NAME", "${record.mapType}_${record.id}")
        // The same levels are sent twice: as an IntArray under ZOOM and as an Array<Int> under
        // ZOOMCUR below.
        intent.putExtra("ZOOM", zooms)
        intent.putExtra("sixfootNetName", "sixfootNet_g")
        intent.putExtra("isDownloadOfflineMap", record.isMap)
        intent.putExtra("isDownloadSixfootNet", record.isSixfootNet)
        intent.putExtra("includeContourVectorZip", record.includeContourVectorZip)
        intent.putExtra("includeFootprintsBundle", record.includeFootprintsBundle)
        intent.putExtra("contourBboxGcjToWgs", record.contourBboxGcjToWgs)
        // Contour bounds are added only when set, so the service sees a missing key rather than a
        // null.
        record.contourMinLon?.let { intent.putExtra("contourMinLon", it) }
        record.contourMinLat?.let { intent.putExtra("contourMinLat", it) }
        record.contourMaxLon?.let { intent.putExtra("contourMaxLon", it) }
        record.contourMaxLat?.let { intent.putExtra("contourMaxLat", it) }
        intent.putExtra("ZOOMCUR", zooms.toTypedArray())
        // The tile range is computed from the start and end corners of the stored rectangle.
        intent.putExtra(
            "COORD",
            MapDownloadUtils.getInstance().getTileRange(
                GeoPoint.fromDouble(record.startLat, record.startLng),
                GeoPoint.fromDouble(record.endLat, record.endLng)
            )
        )
        // The error is cleared just before the service starts, so a retried record no longer shows
        // the error from its last attempt.
        OfflineMapManagerUtils.getInstance().updateError(record.id, "", false)
        context.startService(intent)
        Trace.d(TAG, "startRecord id=${record.id} travelKey=${record.travelKey}")
        Trace.d(
            TAG,
            "[OfflineDownloadDiag] dispatcher start service id=${record.id}, mapType=${record.mapType}, zooms=${record.zooms}, percent=${record.percentage}"
        )
        return true
    }
}
