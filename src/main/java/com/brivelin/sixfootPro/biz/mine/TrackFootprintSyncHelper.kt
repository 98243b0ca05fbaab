/*
 * Keeps a track's footprints in a Realm database in step with the server. Uploading runs the batch
 * create step first, then pushes edited and deleted records through syncFootprintChanges, which
 * opens its own Realm, updates rows through the number-coded syncStatus field and reports progress
 * through callbacks. Downloading goes the other way: downloadRemoteMedia fetches media files,
 * upsertFootprints writes server records into a Realm the caller owns and attaches those prepared
 * paths, and prepareLocalFootprints applies a keep-local plan after deleting remote copies. All
 * media files are written through downloadToLocal under a track-specific path.
 */
package com.brivelin.sixfootPro.biz.mine

import android.text.TextUtils

import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.http.response.ResponseBase
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfootPro.biz.tracksync.FootprintBatchProgress
import com.brivelin.sixfootPro.biz.tracksync.KeepLocalFootprintPlan
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncDiagnostics
import com.brivelin.sixfootPro.biz.tracksync.countPendingFootprints
import com.brivelin.sixfootPro.biz.trip.ProUploadFootprintTaskQINIU
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v3.Tools

import io.realm.Realm

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request

import org.velrolor.osm.views.util.StreamUtils

/**
 * Singleton with no mutable fields: every method opens or receives its own Realm, and each network
 * step builds its own HTTP client.
 */
@NBSInstrumented
object TrackFootprintSyncHelper {
    const val TAG = "TrackFootprintSync"

    /**
     * Runs the pending-change sync with no cancellation or progress and returns only its error,
     * which is null on success.
     */
    fun syncTrackFootprints(trackId: Long): String? = syncFootprintChanges(trackId).error

    /**
     * Modified records are pushed before deletions. The deletion step runs only if the push left
     * no error and was not cancelled. The Realm opened here is passed to both steps and closed in
     * finally, so Realm objects from it must not outlive this call. With nothing pending, the
     * default result (no error, not cancelled) comes back.
     */
    fun syncFootprintChanges(
        trackId: Long,
        shouldCancel: () -> Boolean = { false },
        onProgress: (Int) -> Unit = {}
    ): PendingChangeResult {
        val realm = SixfootRealm.getInstance().realm
        var result = PendingChangeResult()
        try {
            // Uses the same filter as pushModifiedFootprints (nonzero webId, syncStatus 4 or 2),
            // only to decide whether to call it.
            val pendingModifiedCount = realm.where(RMFootprintTable::class.java)
                .equalTo("trackId", trackId)
                .notEqualTo("webId", 0L)
                .beginGroup()
                .equalTo("syncStatus", 4.toByte())
                .or()
                .equalTo("syncStatus", 2.toByte())
                .endGroup()
                .count()
            // Deletion candidates need only syncStatus 5. Their webId may be zero, a case
            // processPendingDeletions handles locally.
            val pendingDeleteCount = realm.where(RMFootprintTable::class.java)
                .equalTo("trackId", trackId)
                .equalTo("syncStatus", 5.toByte())
                .count()

            result = PendingChangeResult()
            if (pendingModifiedCount > 0L) {
                result = pushModifiedFootprints(realm, trackId, shouldCancel, onProgress)
            }
            // An empty error string counts as success here, the same as null.
            if (result.error.isNullOrEmpty() && !result.cancelled && pendingDeleteCount > 0L) {
                result = processPendingDeletions(realm, trackId, shouldCancel, onProgress)
            }
        } finally {
            realm.close()
        }
        return result
    }

    /**
     * Runs the batch create upload, then pending edits and deletions, all against one progress
     * counter. The total is taken up front from the pending count. The upload callback sets
     * absolute values, while syncFootprintChanges adds increments through advance. If the upload
     * reports cancellation, the pending-change step is skipped and marked cancelled.
     */
    fun uploadTrackFootprints(
        localTrackId: Long,
        serviceTrackId: Long,
        shouldCancel: () -> Boolean = { false },
        progress: (Int, Int) -> Unit = { _, _ -> }
    ): UploadResult {
        val totalStartedAt = TrackSyncDiagnostics.nowNanos()
        val total = countPendingFootprints(localTrackId)
        val batchProgress = FootprintBatchProgress(total) { completed, totalProgress ->
            TrackSyncDiagnostics.logInfo(
                "footprint.batch.progress localTrackId=$localTrackId current=$completed total=$totalProgress"
            )
            progress(completed, totalProgress)
        }
        TrackSyncDiagnostics.logInfo(
            "footprint.batch.start localTrackId=$localTrackId tripId=$serviceTrackId total=${batchProgress.total}"
        )
        // Emits the starting value before any upload, so the caller sees the total at once.
        batchProgress.reportProgress()
        val uploadResult = ProUploadFootprintTaskQINIU.uploadUnsyncedFootprintsSync(
            localTrackId,
            serviceTrackId,
            { shouldCancel() },
            { current, _ -> batchProgress.setProgress(current) }
        )
        // Forces the counter to the final success count, replacing whatever the last upload
        // callback reported.
        batchProgress.setProgress(uploadResult.successCount)
        TrackSyncDiagnostics.logInfo(
            "footprint.batch.create_finished localTrackId=$localTrackId " +
                "success=${uploadResult.successCount} failed=${uploadResult.failedCount} cancelled=${uploadResult.cancelled} " +
                "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(totalStartedAt)}"
        )
        val pendingResult = if (uploadResult.cancelled) {
            PendingChangeResult(cancelled = true)
        } else {
            TrackSyncDiagnostics.logInfo("footprint.batch.pending_changes_start localTrackId=$localTrackId")
            syncFootprintChanges(localTrackId, shouldCancel = shouldCancel, onProgress = { batchProgress.advance(it) })
        }
        TrackSyncDiagnostics.logInfo(
            "footprint.batch.finish localTrackId=$localTrackId completed=${batchProgress.progress} total=${batchProgress.total} " +
                "cancelled=${uploadResult.cancelled || pendingResult.cancelled} pendingChangeError=${pendingResult.error != null} " +
                "elapsedMs=${TrackSyncDiagnostics.elapsedMillis(totalStartedAt)}"
        )
        // Upload failures stay inside footprintUpload; only the pending-change outcome gets its
        // own fields.
        return UploadResult(
            footprintUpload = uploadResult,
            pendingChangeError = pendingResult.error,
            pendingChangeCancelled = pendingResult.cancelled
        )
    }

    /**
     * Each call builds a fresh client with the shared cache interceptor, a 10 second connect
     * timeout and one minute read and write timeouts.
     */
    private fun buildHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .addInterceptor(SixfootRetrofit.CacheInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
        return if (builder == null) builder.build() else NBSOkHttp3Instrumentation.builderInit(builder)
    }

    /**
     * Opens a short-lived Realm only to count pending footprints for the progress total,
     * delegating to the imported overload that takes a Realm.
     */
    private fun countPendingFootprints(localTrackId: Long): Int {
        val realm = SixfootRealm.getInstance().realm
        try {
            return countPendingFootprints(realm, localTrackId)
        } finally {
            realm.close()
        }
    }

    /**
     * If no syncStatus 5 row has a webId, the rows are deleted locally without any request.
     * Otherwise the server delete must succeed before any local row is removed, and on failure
     * every row stays queued. Progress moves by the full row count at once. For example, 3 rows of
     * which 2 have webIds gives one request for those 2, then onProgress(3).
     */
    private fun processPendingDeletions(
        realm: Realm,
        trackId: Long,
        shouldCancel: () -> Boolean,
        onProgress: (Int) -> Unit
    ): PendingChangeResult {
        val toBeDeletedList = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId)
            .equalTo("syncStatus", 5.toByte())
            .findAll()
        if (toBeDeletedList.isEmpty()) return PendingChangeResult()
        // Cancellation is checked only once. After this point the deletion runs to the end.
        if (shouldCancel()) return PendingChangeResult(cancelled = true)

        val totalDelete = toBeDeletedList.size
        val footprintWebIds = toBeDeletedList.mapNotNull { fp ->
            fp.webId.takeIf { it != 0L }
        }
        if (footprintWebIds.isEmpty()) {
            realm.executeTransaction { toBeDeletedList.deleteAllFromRealm() }
            onProgress(totalDelete)
            return PendingChangeResult()
        }

        val deleteErrorMsg = deleteFootprintsOnServer(footprintWebIds)
        if (deleteErrorMsg == null) {
            realm.executeTransaction { toBeDeletedList.deleteAllFromRealm() }
            onProgress(totalDelete)
        }
        // error is null when the server call succeeded.
        return PendingChangeResult(error = deleteErrorMsg)
    }

    /**
     * Sends one update request per record in query order, each followed by its own write
     * transaction. The first failure or exception stops the loop and returns its message. Records
     * already updated keep syncStatus 3, so a later run resends only the rest. Cancellation is
     * checked before each record.
     */
    private fun pushModifiedFootprints(
        realm: Realm,
        trackId: Long,
        shouldCancel: () -> Boolean,
        onProgress: (Int) -> Unit
    ): PendingChangeResult {
        val toBeModifiedList = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId)
            .notEqualTo("webId", 0L)
            .beginGroup()
            .equalTo("syncStatus", 4.toByte())
            .or()
            .equalTo("syncStatus", 2.toByte())
            .endGroup()
            .findAll()
        if (toBeModifiedList.isEmpty()) return PendingChangeResult()

        // One client is reused for every request in the loop.
        val client = buildHttpClient()

        for (fp in toBeModifiedList) {
            if (shouldCancel()) return PendingChangeResult(cancelled = true)

            // The query excludes zero webIds. A row seen here with webId 0 is set to syncStatus 1
            // instead of being sent.
            if (fp.webId == 0L) {
                realm.executeTransaction { fp.syncStatus = 1.toByte() }
                continue
            }

            // The description goes out as the title, and content is always sent empty.
            val description = fp.description ?: ""

            // edit_time is the current time in whole seconds, so 1700000000123 ms is sent as
            // 1700000000.
            val reqBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("footprint_id", fp.webId.toString())
                .addFormDataPart("title", description)
                .addFormDataPart("permission", "public")
                .addFormDataPart("content", "")
                .addFormDataPart("edit_time", (System.currentTimeMillis() / 1000).toString())
                .apply {
                    // Marker fields are added only when non-blank, so a blank value leaves the
                    // field out of the form.
                    fp.markerCategory?.takeIf { it.isNotBlank() }?.let {
                        addFormDataPart("marker_category", it)
                    }
                    fp.markerSubtype?.takeIf { it.isNotBlank() }?.let {
                        addFormDataPart("marker_subtype", it)
                    }
                }
                .build()

            val httpRequest = Request.Builder().url(SixfootRetrofit.domain + "client2/footprint/" + fp.webId + "/update/").post(reqBody).build()
            try {
                // The call is synchronous, so this must run off the main thread. A null body
                // parses to null, which falls into the error branch below.
                val body = client.newCall(httpRequest).execute().body?.string()
                val responseBase = GsonSingleton.getGson().fromJson(body, ResponseBase::class.java)
                if (responseBase?.success == true) {
                    // Moves the record out of the pending filter, then advances progress by one
                    // for this record.
                    realm.executeTransaction { fp.syncStatus = 3.toByte() }
                    onProgress(1)
                } else {
                    // The message includes the footprint description and the server's description,
                    // or "null" if the response had none.
                    val errorMsg = "脚印同步错误\n脚印名称：" + fp.description + "\n错误信息：" + (responseBase?.description ?: "null")
                    return PendingChangeResult(error = errorMsg)
                }
            } catch (e: Exception) {
                Trace.d(TAG, "syncModifiedFootprints failed", e)
                // Network and parse exceptions are logged and returned as an error message, not
                // rethrown.
                return PendingChangeResult(error = e.message ?: e.toString())
            }
        }
        return PendingChangeResult()
    }

    /**
     * An empty list returns success without building a client. Batching and fallback are left to
     * RemoteFootprintDeletePolicy, which is given postDeletedFootprints as the per-batch request.
     * Null means success.
     */
    private fun deleteFootprintsOnServer(footprintWebIds: List<Long>): String? {
        if (footprintWebIds.isEmpty()) return null
        val client = buildHttpClient()
        return RemoteFootprintDeletePolicy.deleteWithFallback(footprintWebIds) { batch ->
            postDeletedFootprints(client, batch)
        }
    }

    /**
     * Sends the ids as one comma-joined form field, so [12, 34] becomes "12,34". Returns null on
     * success, the server's description on failure, or fixed text when there is no parsed
     * description.
     */
    private fun postDeletedFootprints(client: OkHttpClient, batch: List<Long>): String? {
        val idsStr = batch.joinToString(",")
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("ids", idsStr)
            .build()
        val request = Request.Builder().url(SixfootRetrofit.domain + "client2/footprints/delete/").post(requestBody).build()
        return try {
            val requestCall = client.newCall(request)
            val responseStr = requestCall.execute().body?.string()
            val responseBase = GsonSingleton.getGson().fromJson(responseStr, ResponseBase::class.java)
            // The elvis applies only to the else branch. A parsed response with success false and
            // no description therefore also yields the fixed text.
            if (responseBase?.success == true) null else responseBase?.description ?: "responseBase null"
        } catch (e: Exception) {
            Trace.d(TAG, "syncDeletedFootprints failed", e)
            e.message ?: e.toString()
        }
    }

    /**
     * Downloads video and picture media for server footprints and maps footprint id to local path.
     * Other content types are skipped and left out of the map. Videos use extend_url and pictures
     * gallery_url. It is all or nothing: a blank URL or a failed download throws, and files
     * fetched earlier in the same call are deleted before the error is rethrown.
     */
    fun downloadRemoteMedia(
        localTrackId: Long,
        footprints: List<ResponseFootprintDetail>
    ): Map<Long, String> {
        val preparedPaths = linkedMapOf<Long, String>()
        try {
            footprints.forEach { footprint ->
                val download = when (footprint.content_type) {
                    "video" -> footprint.extend_url to ".mp4"
                    "pic" -> footprint.gallery_url to ".jpg"
                    else -> null
                } ?: return@forEach

                val remoteUrl = download.first
                if (remoteUrl.isNullOrBlank()) {
                    error("云端脚印媒体地址无效")
                }
                // The file name combines the footprint id with System.nanoTime, so repeated
                // downloads of one footprint get distinct names.
                val localPath = downloadToLocal(
                    localTrackId,
                    remoteUrl,
                    download.second,
                    "remote_${footprint.id}_${System.nanoTime()}"
                ) ?: error("云端脚印下载失败，请稍后重试")
                preparedPaths[footprint.id] = localPath
            }
            return preparedPaths
        } catch (error: Throwable) {
            // Remove the files already downloaded in this batch before rethrowing
            preparedPaths.values.forEach { path ->
                runCatching { File(path).delete() }
            }
            throw error
        }
    }

    /**
     * Must run inside a write transaction on the given Realm, since it creates and modifies
     * objects directly. Rows are matched by webId, and unmatched ones get a new primary key. A
     * prepared path from downloadRemoteMedia takes precedence. A download is tried only when there
     * is no prepared path and downloadMedia is true.
     */
    fun upsertFootprints(
        localTrackId: Long,
        footprints: List<ResponseFootprintDetail>,
        realm: Realm,
        downloadMedia: Boolean,
        preparedLocalPaths: Map<Long, String> = emptyMap()
    ) {
        if (CollectionUtils.isEmpty(footprints)) return

        // maxId grows for every server footprint, even one that matches an existing row. For
        // example, with max 10 and three footprints where only the third is new, that row is
        // created with id 13.
        var maxId = realm.where(RMFootprintTable::class.java).max("id")?.toLong() ?: 0L
        footprints.forEach { fp ->
            maxId += 1L
            val fpTable = realm.where(RMFootprintTable::class.java).equalTo("webId", fp.id).findFirst()
                ?: realm.createObject(RMFootprintTable::class.java, maxId).also { newFp ->
                    newFp.trackId = localTrackId
                }
            fpTable.latitude = fp.latitude
            fpTable.longitude = fp.longitude
            fpTable.altitude = fp.elevation
            // Title and content are joined with no separator.
            fpTable.description = fp.title + fp.content
            fpTable.distance = fp.length
            fpTable.webId = fp.id
            fpTable.address = fp.place_name
            fpTable.serviceUrl = fp.gallery_url
            // Rows written from the server get syncStatus 3, which neither pending query selects.
            fpTable.syncStatus = 3.toByte()
            // occurtime is scaled by 1000, so 1700000000 is stored as 1700000000000.
            fpTable.time = fp.occurtime * 1000
            fpTable.kind = RecordHelper.getLocalFootprintType(fp.content_type)
            fpTable.markerCategory = fp.getResolvedMarkerCategory()
            fpTable.markerSubtype = fp.getResolvedMarkerSubtype()

            // A non-blank prepared path wins and skips the download branch for this footprint.
            // Files of kind 1 are passed to Tools.processMediaFile first.
            preparedLocalPaths[fp.id]?.takeIf { it.isNotBlank() }?.let { path ->
                fpTable.localFilePath = path
                if (fpTable.kind == 1.toByte()) {
                    Tools.processMediaFile(path)
                }
                return@forEach
            }

            if (downloadMedia) {
                // downloadFootprintFile returns null when the row already points at an existing
                // file, so the current path is kept.
                val localTempPath = downloadFootprintFile(localTrackId, fpTable, fp.content_type, fp.extend_url)
                if (localTempPath != null && fpTable.kind == 1.toByte()) {
                    Tools.processMediaFile(localTempPath)
                }
                if (!TextUtils.isEmpty(localTempPath)) {
                    fpTable.localFilePath = localTempPath
                }
            }
        }
    }

    /**
     * Remote deletions run first; if they fail, no local row is touched and the error is returned.
     * One transaction then applies the plan. Rows in deleteRemoteIds are removed, rows in
     * reuploadRemoteIds lose their webId and get syncStatus 1, and rows in modifyRemoteIds get
     * syncStatus 4, which pushModifiedFootprints later selects. Rows in none of the sets stay as
     * they are. Returns null on success.
     */
    fun prepareLocalFootprints(localTrackId: Long, plan: KeepLocalFootprintPlan): String? {
        val deletionError = deleteFootprintsOnServer(plan.deleteRemoteIds.toList())
        if (!deletionError.isNullOrEmpty()) {
            return deletionError
        }

        val realm = SixfootRealm.getInstance().realm
        try {
            realm.executeTransaction { r ->
                val allFootprints = r.where(RMFootprintTable::class.java)
                    .equalTo("trackId", localTrackId)
                    .findAll()

                // Walks a copy made by toList, so deleting rows does not disturb the live results
                // being iterated.
                allFootprints.toList().forEach { footprint ->
                    when {
                        // The delete check comes first, so an id in several sets is deleted.
                        // Reupload wins over modify.
                        footprint.webId in plan.deleteRemoteIds -> {
                            footprint.deleteFromRealm()
                        }

                        footprint.webId in plan.reuploadRemoteIds -> {
                            footprint.webId = 0L
                            footprint.syncStatus = 1.toByte()
                        }

                        footprint.webId in plan.modifyRemoteIds -> {
                            footprint.syncStatus = 4.toByte()
                        }
                    }
                }
            }
            return null
        } catch (error: Throwable) {
            // Any failure, including one thrown inside the transaction, becomes the returned
            // message, and executeTransaction cancels the uncommitted changes.
            return error.message ?: "本机脚印准备失败"
        } finally {
            realm.close()
        }
    }

    // ── Utility ─────────────────────────────────────────────────────────

    /** Downloads a remote footprint file and returns local path, or null */
    private fun downloadFootprintFile(trackId: Long, fpTable: RMFootprintTable, contentType: String, remoteUrl: String?): String? {
        // Returns null both when a local file already exists and when the content type is neither
        // video nor pic. Videos use the passed remoteUrl and pictures the row's serviceUrl.
        val url = fpTable.serviceUrl
        val originPath = fpTable.localFilePath
        // 本地已存在，则直接返回
        if (!TextUtils.isEmpty(originPath) && File(originPath).exists()) {
            return null
        }

        val targetUrl: String?
        val suffix: String
        if (contentType == "video") {
            suffix = ".mp4"
            targetUrl = remoteUrl
        } else if (contentType == "pic") {
            suffix = ".jpg"
            targetUrl = url
        } else {
            return null
        }

        return downloadToLocal(trackId, targetUrl, suffix)
    }

    /**
     * Everything runs inside one write transaction, including the network downloads, so the
     * transaction stays open until every file is fetched. The row's kind is turned back into a
     * content type string to choose video or picture handling.
     */
    fun refreshTrackFilePaths(trackId: Long) {
        val realm = SixfootRealm.getInstance().realm
        try {
            realm.executeTransaction { r ->
                val footList = r.where(RMFootprintTable::class.java).equalTo("trackId", trackId).findAll()
                for (fp in footList) {
                    val localPath = downloadFootprintFile(
                        trackId,
                        fp,
                        RecordHelper.getLocalFootprintType(fp.kind),
                        fp.serviceUrl
                    )
                    if (!TextUtils.isEmpty(localPath)) {
                        fp.localFilePath = localPath
                    }
                }
            }
        } finally {
            realm.close()
        }
    }

    /** Downloads an image from url and saves to local path based on trackId */
    private fun downloadToLocal(
        trackId: Long,
        url: String?,
        suffix: String?,
        fileName: String = System.currentTimeMillis().toString()
    ): String? {
        // A blank URL or suffix returns null without touching disk. The default file name is the
        // current time in milliseconds plus the suffix, such as 1700000000000.jpg.
        if (url.isNullOrBlank() || suffix.isNullOrBlank()) return null
        val targetPath = FilePathUtils.getFootprintFilePath(trackId, fileName + suffix)
        var input: BufferedInputStream? = null
        var output: BufferedOutputStream? = null
        return try {
            val urlObj = URL(url)
            val urlConn = NBSInstrumentation.openConnection(urlObj.openConnection())
            urlConn.connectTimeout = 15000
            urlConn.readTimeout = 30000

            // Both streams use a 30 KB buffer.
            input = BufferedInputStream(urlConn.getInputStream(), 30 * 1024)

            val file = File(targetPath)
            file.parentFile?.mkdirs()

            // An existing file at the path is removed first, and the FileOutputStream below
            // recreates it empty.
            if (file.exists()) {
                file.delete()
            } else {
                file.createNewFile()
            }
            val fos = FileOutputStream(file, false)
            output = BufferedOutputStream(fos, 30 * 1024)

            StreamUtils.copy(input, output)
            output.flush()

            targetPath
        } catch (e: Exception) {
            Trace.d(TAG, "[downloadImageToLocal] failed, url=$url", e)
            // Drop an empty file left behind by the failed download
            val file = File(targetPath)
            if (file.exists() && file.length() <= 0) file.delete()
            null
        } finally {
            // Both streams are closed in finally on either path; the output is flushed only on
            // success.
            StreamUtils.closeStream(input)
            StreamUtils.closeStream(output)
        }
    }

    /**
     * isCancelled combines both stages, while upload errors stay in footprintUpload and
     * pendingChangeError.
     */
    data class UploadResult(
        val footprintUpload: ProUploadFootprintTaskQINIU.UploadBatchResult,
        val pendingChangeError: String? = null,
        val pendingChangeCancelled: Boolean = false
    ) {
        val isCancelled: Boolean get() = footprintUpload.cancelled || pendingChangeCancelled
    }

    /**
     * The defaults mean success. syncFootprintChanges also treats an empty error string as
     * success.
     */
    data class PendingChangeResult(
        val error: String? = null,
        val cancelled: Boolean = false
    )
}
