/*
 * Carries out user actions on tracks: fetching a server track, caching its points, uploading a
 * local track, clearing caches, and deleting tracks locally or on the server. A team-share upload
 * checks the local row and encodes its time-sorted GPS points into a geobuf temp file. It posts
 * that file as a multipart form with the track's metadata and records the returned server id on
 * the local row, then uploads the cover and footprints in a background coroutine. Each method that
 * reads the database opens its own Realm with use, and database writes go through
 * executeTransaction. The HTTP and Rx calls made here are synchronous and block the calling
 * thread.
 */
package com.brivelin.sixfootPro.biz.mine

import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.MediaType.Companion.toMediaType
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils

import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.qiniu.android.storage.UploadManager
import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.ImageUtils
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportOwnedAssets
import com.brivelin.sixfootPro.biz.tracksync.TrackRepositoryFailureKind
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.biz.trip.ProUploadFootprintTaskQINIU
import com.brivelin.sixfootPro.gpx.geobuf.GeobufEncoder
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentSplitter
import com.brivelin.sixfootPro.gpx.geobuf.firstPositive
import com.brivelin.sixfootPro.map.overlays.TrackLineViewForThumbnailMap
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackSource
import com.brivelin.v2.recording.diagnostics.RecordingTripEvidenceExporter

import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.Sort

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

const val TRACK_SYNC_ACTION_TAG = "TrackSyncAction"

/** True when a cover from a local image failed because its file could not be read. */
fun isLocalCoverReadFailure(source: CoverUploadSource, error: Throwable): Boolean {
    return source == CoverUploadSource.LOCAL_IMAGE && error is CoverFileReadException
}

@NBSInstrumented
object TrackSyncActionHelper {
    /**
     * SupervisorJob keeps one failed background job from cancelling the scope, so later
     * post-upload jobs can still launch. The work runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * webTrackId stays 0 and failureKind stays NONE unless a caller fills them. Only the results
     * built from TrackSyncRuntime outcomes pass a failureKind.
     */
    data class ActionResult(
        val success: Boolean,
        val message: String,
        val webTrackId: Long = 0L,
        val failureKind: TrackRepositoryFailureKind = TrackRepositoryFailureKind.NONE,
    )

    /**
     * Delegates the fetch to TrackSyncRuntime and copies its outcome field by field.
     */
    fun syncTrack(track: ResponseTrackDetail): ActionResult {
        val result = TrackSyncRuntime.fetchTrack(track.id)
        return ActionResult(result.isSuccess, result.messageText, result.webTrackId, result.failureKind)
    }

    /**
     * Waits for the way-point response with blockingFirst. Null or empty data is reported as a
     * failure and writes nothing. Otherwise the cached track info and all its points are replaced
     * in one transaction, which is rolled back if saving throws, and any error becomes a failed
     * result.
     */
    fun loadTrackWayPoints(track: ResponseTrackDetail): ActionResult {
        return try {
            val response = SixfootFactory.getService(IServiceTrack::class.java)
                .getTrackWayPoints(track.id)
                .subscribeOn(Schedulers.io())
                .blockingFirst()
            if (response.data.isNullOrEmpty()) {
                ActionResult(false, "轨迹点加载失败，请重试")
            } else {
                SixfootRealm.getInstance().realm.use { apiRealm ->
                    apiRealm.executeTransaction {
                        saveRemoteTrackAndPoints(track, response, it)
                    }
                }
                ActionResult(true, "")
            }
        } catch (error: Throwable) {
            ActionResult(false, error.message ?: "轨迹点加载失败，请稍后重试")
        }
    }

    /**
     * Guests are refused first. Without syncOnly the work goes to TrackSyncRuntime, and pauseTrack
     * is called only after that upload succeeds.
     */
    fun uploadTrack(localTrackId: Long, syncOnly: Boolean = false, teamShare: Boolean = false): ActionResult {
        if (UserInfoInstance.instance.isGuestUser) {
            return ActionResult(false, "请先登录")
        }
        if (!syncOnly) {
            val result = TrackSyncRuntime.uploadTrackFile(localTrackId)
            if (result.isSuccess) {
                TrackSyncRuntime.pauseTrack(localTrackId)
            }
            return ActionResult(result.isSuccess, result.messageText, result.webTrackId, result.failureKind)
        }

        // Only syncOnly uploads reach this point. A track that already has a server id returns it
        // at once. Otherwise the name, sport type and difficulty are checked in that order, and
        // the first missing one is reported.
        return SixfootRealm.getInstance().realm.use { apiRealm ->
            try {
                val localTrack = apiRealm.where(RMTrackTable::class.java)
                    .equalTo("trackId", localTrackId)
                    .findFirst() ?: return ActionResult(false, "未找到本地轨迹")
                val existingWebTrackId = existingWebTrackId(localTrack.webTrackId, syncOnly)
                if (existingWebTrackId > 0L) {
                    Trace.debug("TrackSyncAction", "[team-track-share] reuse localTrackId=$localTrackId webTrackId=$existingWebTrackId")
                    return ActionResult(true, "轨迹已上传", existingWebTrackId)
                }
                if (!syncOnly) {
                    ensureTrackThumbnail(localTrackId)
                }
                if (TextUtils.isEmpty(localTrack.name)) {
                    return ActionResult(false, "请先填写行程名称")
                }
                if (TextUtils.isEmpty(localTrack.sportType)) {
                    return ActionResult(false, "请选择运动类型")
                }
                if (needsDifficultyChoice(localTrack)) {
                    return ActionResult(false, "请选择难度")
                }
                val existingRemoteTrack = localTrack.webTrackId > 0L
                // A null response becomes a generic upload failure. This covers a missing track,
                // no points, an unwritable temp file, and a blank or unparsable body.
                val result = (if (existingRemoteTrack) {
                    updateTrackGeobuf(localTrackId, localTrack.webTrackId)
                } else {
                    createTripGeobuf(localTrackId)
                }) ?: return ActionResult(false, "上传失败")
                if (!result.isUploadSuccessful()) {
                    // The server's msg is preferred, then its fail text, then the generic text.
                    return ActionResult(false, result.msg ?: result.fail ?: "上传失败")
                }
                // firstPositive combines the response id with the stored server id. A non-positive
                // result after a reported success is logged and treated as a failure.
                val tripId = firstPositive(result.id, localTrack.webTrackId)
                val mode = if (existingRemoteTrack) "update" else "create"
                if (tripId <= 0L) {
                    Trace.error("TrackSyncAction", "[track-cache] decision source=track_library mode=$mode uploadSucceeded=true responseId=${result.id} existingWebTrackId=${localTrack.webTrackId} tripId=0 shouldInvalidate=false reason=missing_trip_id")
                    return ActionResult(false, "上传失败")
                }
                if (syncOnly) {
                    Trace.debug("TrackSyncAction", "[track-cache] decision source=team_share mode=$mode uploadSucceeded=true responseId=${result.id} existingWebTrackId=${localTrack.webTrackId} tripId=$tripId shouldInvalidate=false reason=share_critical_path")
                } else {
                    Trace.debug("TrackSyncAction", "[track-cache] decision source=track_library mode=$mode uploadSucceeded=true responseId=${result.id} existingWebTrackId=${localTrack.webTrackId} tripId=$tripId shouldInvalidate=true")
                }
                if (!existingRemoteTrack && !syncOnly) {
                    updateTripInfo(localTrack, tripId)
                }
                if (!syncOnly) {
                    uploadCoverForTrack(localTrackId, tripId)
                    uploadFootprintData(localTrackId, tripId)
                }
                // The local row is changed only after the server accepted the upload, in its own
                // transaction.
                apiRealm.executeTransaction {
                    applyUploadToTrack(localTrackId, result, tripId, it)
                }
                // Cover and footprints of a shared track are uploaded in the background.
                if (syncOnly) {
                    enqueueTeamSharePostUpload(localTrackId, tripId)
                }
                ActionResult(true, "上传成功", tripId)
            } catch (error: Throwable) {
                ActionResult(false, error.message ?: "上传失败，请稍后重试")
            }
        }
    }

    /**
     * uploadTrack has already returned success when this runs, and neither step's failure is
     * reported back, only logged. Each step has its own runCatching, so a cover failure still lets
     * the footprints upload.
     */
    private fun enqueueTeamSharePostUpload(localTrackId: Long, webTrackId: Long) {
        scope.launch {
            Trace.debug("TrackSyncAction", "[team-track-share] post_upload_start localTrackId=$localTrackId webTrackId=$webTrackId")
            runCatching {
                uploadCoverForTrack(localTrackId, webTrackId)
            }.onFailure { error ->
                Trace.debug(
                    "TrackSyncAction",
                    "[team-track-share] post_upload_cover_failed localTrackId=$localTrackId webTrackId=$webTrackId error=${error.message}"
                )
            }
            runCatching {
                uploadFootprintData(localTrackId, webTrackId)
            }.onFailure { error ->
                Trace.debug(
                    "TrackSyncAction",
                    "[team-track-share] post_upload_footprints_failed localTrackId=$localTrackId webTrackId=$webTrackId error=${error.message}"
                )
            }
            Trace.debug("TrackSyncAction", "[team-track-share] post_upload_complete localTrackId=$localTrackId webTrackId=$webTrackId")
        }
    }

    /**
     * Removes the cached points, the cached track and its overlay rows for the server id in one
     * transaction. Local track rows are untouched.
     */
    fun clearTrackCache(webTrackId: Long): ActionResult {
        return SixfootRealm.getInstance().realm.use {
            try {
                it.executeTransaction { apiRealm ->
                    deleteRemoteTrackData(webTrackId, apiRealm)
                }
                ActionResult(true, "已删除本地缓存")
            } catch (error: Throwable) {
                ActionResult(false, error.message ?: "删除缓存失败")
            }
        }
    }

    /**
     * Uses two separate transactions. The cache removal's result is ignored, so local tracks are
     * unlinked even if it failed, while an exception from the unlink propagates to the caller.
     */
    fun clearLocalCache(webTrackId: Long) {
        clearTrackCache(webTrackId)
        SixfootRealm.getInstance().realm.use {
            it.executeTransaction { apiRealm ->
                unlinkLocalTracks(webTrackId, apiRealm)
            }
        }
    }

    /**
     * Owned asset files are gathered inside the transaction but deleted only after it commits; if
     * the transaction throws, the catch returns failure before any of them is removed. A failed
     * evidence cleanup is only logged and does not change the success result.
     */
    fun deleteTrack(localTrackId: Long): ActionResult {
        return SixfootRealm.getInstance().realm.use { apiRealm ->
            try {
                var fileDirs: List<File> = emptyList()
                apiRealm.executeTransaction { transactionRealm ->
                    fileDirs = deleteLocalTrackData(localTrackId, transactionRealm)
                }
                fileDirs.forEach { it.deleteRecursively() }
                kotlin.runCatching {
                    RecordingTripEvidenceExporter.deleteForTrack(SixfootApp.Instance(), localTrackId)
                }.onFailure { Trace.exception("TrackSyncActionHelper", "diagnostic cleanup failed", it) }
                ActionResult(true, "删除成功")
            } catch (error: Throwable) {
                ActionResult(false, error.message ?: "删除失败")
            }
        }
    }

    @JvmStatic
    fun deleteSyncedTrack(webTrackId: Long): ActionResult {
        if (UserInfoInstance.instance.isGuestUser) return ActionResult(false, "请先登录")
        // Local ids are read before anything changes, because clearLocalCache resets their
        // webTrackId to 0 and a later lookup would find none.
        val localTrackIds = findLocalTrackIdsByWebId(webTrackId)
        val remote = TrackSyncRuntime.deleteTrackRemote(webTrackId)
        // A failed remote delete returns before any local change. Cleanup errors after a
        // successful delete are only logged, and the result stays successful.
        if (!remote.isSuccess) return ActionResult(false, remote.messageText)
        kotlin.runCatching {
            localTrackIds.forEach { TrackSyncRuntime.updateTrackVersion(it, webTrackId) }
            clearLocalCache(webTrackId)
        }.onFailure { Trace.warn("TrackSyncAction", "V5 delete cleanup failed webTrackId=$webTrackId") }
        return ActionResult(true, remote.messageText, webTrackId)
    }

    /**
     * Draws a thumbnail and waits for it only when there is neither an existing cover file nor
     * stored thumbnail bytes.
     */
    private fun ensureTrackThumbnail(localTrackId: Long) {
        SixfootRealm.getInstance().realm.use { realm ->
            val localTrack = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", localTrackId)
                .findFirst() ?: return
            val hasCoverPath = !localTrack.coverImage.isNullOrBlank() && File(localTrack.coverImage).exists()
            val hasStoredThumbnail = localTrack.thumbnailMap != null && localTrack.thumbnailMap.isNotEmpty()
            if (!hasCoverPath && !hasStoredThumbnail) {
                TrackLineViewForThumbnailMap().observableDraw(localTrackId, true).blockingFirst()
            }
        }
    }

    /**
     * Returns null when the local track is missing, has no points, or the geobuf file can't be
     * written. Encoder exceptions and network IOException propagate. The temp file is deleted in
     * finally whether the request succeeds or not. This client turns off connection-failure
     * retries, while updateTrackGeobuf's client keeps OkHttp's default.
     */
    @Throws(IOException::class)
    private fun createTripGeobuf(localTrackId: Long): ResponseTrackUpload? {
        SixfootRealm.getInstance().realm.use { realm ->
            val localTrack = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", localTrackId)
                .findFirst() ?: return null
            // Points are sorted by time before segment splitting, so the encoded line follows
            // recording order.
            val localPoints = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", localTrackId)
                .sort("time", Sort.ASCENDING)
                .findAll()
            if (localPoints.isEmpty()) return null
            val geobuf = writeTrackGeobufFile(localTrackId, localTrack, localPoints) ?: return null
            return try {
                val timezone = Calendar.getInstance().timeZone.id
                val client: OkHttpClient = NBSOkHttp3Instrumentation.builderInit(
                    OkHttpClient.Builder()
                        .retryOnConnectionFailure(false)
                        .addInterceptor(SixfootRetrofit.CacheInterceptor)
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .readTimeout(2, TimeUnit.MINUTES)
                        .writeTimeout(2, TimeUnit.MINUTES)
                )
                val formBody = buildTrackUploadForm(localTrack, timezone)
                    .addFormDataPart(
                        "trackfile",
                        "trackfile.pbf",
                        geobuf.asRequestBody("application/octet-stream".toMediaType())
                    )
                    .build()
                val request = Request.Builder()
                    .url("${SixfootRetrofit.domain}api/v3/trip/create_geobuf/")
                    .post(formBody)
                    .build()
                // A missing body becomes an empty string, which parseTrackUpload turns into null.
                client.newCall(request).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    Trace.debug("MyTracks", "[my-tracks] upload response=$body")
                    parseTrackUpload(body)
                }
            } finally {
                geobuf.delete()
            }
        }
    }

    /**
     * Posts the edited fields to the trip's info endpoint, with info_last_update in Unix seconds.
     * Unlike buildTrackUploadForm, a blank activity becomes "other" and a null or blank difficulty
     * becomes "easy"; for example, sportType "sport_type_" yields "" and is sent as "other".
     * Failures are only logged, and nothing is returned.
     */
    private fun updateTripInfo(localTrack: RMTrackTable, tripId: Long) {
        val activity = localTrack.sportType?.replace("sport_type_", "").orEmpty().ifBlank { "other" }
        val difficulty = localTrack.sportDifficult?.ifBlank { "easy" } ?: "easy"
        val body = FormBody.Builder()
            .add("title", localTrack.name ?: "未命名")
            .add("activity", activity)
            .add("difficulty", difficulty)
            .add("story", localTrack.description ?: "")
            .add("is_public", if (localTrack.is_public == 0) "0" else "1")
            .add("info_last_update", (System.currentTimeMillis() / 1000).toString())
            .build()
        val request = Request.Builder()
            .url("${SixfootRetrofit.domain}client2/trip/$tripId/update/info/")
            .post(body)
            .build()
        try {
            createUploadClient().newCall(request).execute().use { response ->
                val responseText = response.body?.string().orEmpty()
                Trace.debug("MyTracks", "[my-tracks] updateTripInfo code=${response.code} body=$responseText")
            }
        } catch (error: Throwable) {
            Trace.debug("MyTracks", "[my-tracks] updateTripInfo failed: ${error.message}")
        }
    }

    /**
     * Follows the same flow as createTripGeobuf, but posts to the existing trip's update endpoint
     * under tripId.
     */
    @Throws(IOException::class)
    private fun updateTrackGeobuf(localTrackId: Long, tripId: Long): ResponseTrackUpload? {
        SixfootRealm.getInstance().realm.use { realm ->
            val localTrack = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", localTrackId)
                .findFirst() ?: return null
            val localPoints = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", localTrackId)
                .sort("time", Sort.ASCENDING)
                .findAll()
            if (localPoints.isEmpty()) return null
            val geobuf = writeTrackGeobufFile(localTrackId, localTrack, localPoints) ?: return null
            return try {
                val timezone = Calendar.getInstance().timeZone.id
                val client: OkHttpClient = NBSOkHttp3Instrumentation.builderInit(
                    OkHttpClient.Builder()
                        .addInterceptor(SixfootRetrofit.CacheInterceptor)
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .readTimeout(2L, TimeUnit.MINUTES)
                        .writeTimeout(2L, TimeUnit.MINUTES)
                )
                val formBody = buildTrackUploadForm(localTrack, timezone)
                    .addFormDataPart("trackfile", "trackfile.pbf", geobuf.asRequestBody("application/octet-stream".toMediaType()))
                    .build()
                val request = Request.Builder()
                    .url("${SixfootRetrofit.domain}client2/trip/$tripId/update/track_geobuf/")
                    .post(formBody)
                    .build()
                client.newCall(request).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    Trace.debug("MyTracks", "[my-tracks] update response=$body")
                    parseTrackUpload(body)
                }
            } finally {
                geobuf.delete()
            }
        }
    }

    /**
     * Returns an unbuilt builder so callers can append the trackfile part. A null or empty
     * difficulty becomes "easy", and the sport_type_ prefix is stripped from activity, so
     * "sport_type_hiking" is sent as "hiking". is_public is "0" only when the stored flag is 0,
     * and the imported and planned flags are "1" or "0" as decided by TrackSource.
     */
    fun buildTrackUploadForm(localTrack: RMTrackTable, timeZone: String): MultipartBody.Builder {
        val difficulty = localTrack.sportDifficult?.takeIf { it.isNotEmpty() } ?: "easy"
        val activity = localTrack.sportType?.takeIf { it.isNotEmpty() }?.replace("sport_type_", "") ?: ""
        val isPublic = if (localTrack.is_public == 0) "0" else "1"
        val isImported = if (TrackSource.isImported(localTrack.source, localTrack.sportType)) "1" else "0"
        val isRoutePlanning = if (TrackSource.isLocalRoutePlanning(localTrack.source, localTrack.sportType, localTrack.name, localTrack.startTime, localTrack.endTime)) "1" else "0"
        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("title", localTrack.name ?: "未命名")
            .addFormDataPart("activity", activity)
            .addFormDataPart("difficulty", difficulty)
            .addFormDataPart("story", localTrack.description ?: "")
            .addFormDataPart("device", "iphone_client")
            .addFormDataPart("timezone", timeZone)
            .addFormDataPart("is_public", isPublic)
            .addFormDataPart("trip_is_imported", isImported)
            .addFormDataPart("trip_is_planned", isRoutePlanning)
            .addFormDataPart("avgc", GeobufEncoder.formatAverageSpeed(localTrack))
    }

    /**
     * Builds a fresh client on each call, with connection-failure retries turned off.
     */
    private fun createUploadClient(): OkHttpClient {
        return NBSOkHttp3Instrumentation.builderInit(
            OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .addInterceptor(SixfootRetrofit.CacheInterceptor)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.MINUTES)
                .writeTimeout(2L, TimeUnit.MINUTES)
        )
    }

    /**
     * The file is named by localTrackId in the temp directory. A failed write returns null, while
     * exceptions from splitting or encoding are not caught here.
     */
    private fun writeTrackGeobufFile(
        localTrackId: Long,
        localTrack: RMTrackTable,
        localPoints: List<RMGpsPointTable>
    ): File? {
        val segments = TrackSegmentSplitter.splitSegments(localPoints)
        val geobufBytes = GeobufEncoder().encode(segments, localTrack)
        val outputFile = File(FilePathUtils.getTempDirPath() + localTrackId + ".pbf")
        return try {
            FileOutputStream(outputFile).use { it.write(geobufBytes) }
            outputFile
        } catch (error: Throwable) {
            null
        }
    }

    /**
     * Returns null for a blank body or any parse failure. When the response counts as successful
     * through success alone, ret is set to true so readers of ret see the same outcome.
     */
    internal fun parseTrackUpload(body: String?): ResponseTrackUpload? {
        if (body.isNullOrBlank()) return null
        return kotlin.runCatching {
            GsonSingleton.getGson().fromJson(body, ResponseTrackUpload::class.java)
                ?.also { response ->
                    if (response.isUploadSuccessful() && !response.ret) {
                        response.ret = true
                    }
                }
        }.getOrNull()
    }

    /**
     * Null counts as failure. Either ret or success means the server accepted the upload.
     */
    private fun ResponseTrackUpload?.isUploadSuccessful(): Boolean {
        if (this == null) return false
        return ret || success
    }

    /**
     * A null path means there is no cover. deleteAfterUse is true only for temp thumbnail files,
     * so a user's own image is never deleted by deleteTempCover. source decides whether a read
     * failure may fall back to the thumbnail.
     */
    data class CoverUploadFile(
        val path: String?,
        val deleteAfterUse: Boolean = false,
        val source: CoverUploadSource = CoverUploadSource.LOCAL_IMAGE,
    )

    /**
     * Tries the stored cover first, then a thumbnail; if neither exists yet, a thumbnail is drawn
     * and the row is read again. An unreadable local image falls back once to a fresh thumbnail,
     * while every other error, including one from the fallback upload, propagates. Temporary cover
     * files are removed in finally, even on an early return.
     */
    @Throws(IOException::class)
    fun uploadCoverForTrack(localTrackId: Long, tripId: Long) {
        SixfootRealm.getInstance().realm.use { realm ->
            val localTrack = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", localTrackId)
                .findFirst() ?: return
            var coverFile = resolveCoverFile(localTrack)
            if (coverFile.path.isNullOrBlank()) {
                TrackLineViewForThumbnailMap().observableDraw(localTrackId, true).blockingFirst()
                coverFile = resolveCoverFile(
                    realm.where(RMTrackTable::class.java)
                        .equalTo("trackId", localTrackId)
                        .findFirst() ?: return
                )
            }
            val coverPath = coverFile.path
            if (coverPath.isNullOrBlank()) {
                return
            }
            try {
                uploadCover(tripId, coverPath, createUploadClient())
            } catch (error: Throwable) {
                // Only a decode failure of a local image leads to the fallback. Network and server
                // errors are rethrown.
                if (!isLocalCoverReadFailure(coverFile.source, error)) {
                    throw error
                }
                Trace.warn("TrackSyncAction", "[track-cover] local cover unreadable; falling back to track thumbnail")
                val thumbnailFile = try {
                    TrackLineViewForThumbnailMap().observableDraw(localTrackId, true).blockingFirst()
                    // createThumbnailCoverFile is called directly here, not resolveCoverFile, so
                    // the unreadable local path is not picked again.
                    realm.where(RMTrackTable::class.java)
                        .equalTo("trackId", localTrackId)
                        .findFirst()
                        ?.let(TrackSyncActionHelper::createThumbnailCoverFile)
                        ?: return
                } catch (thumbnailError: Exception) {
                    Trace.warn(
                        "TrackSyncAction",
                        "[track-cover] track thumbnail generation failed type=${thumbnailError.javaClass.simpleName}; skipping cover upload"
                    )
                    return
                }
                val thumbnailPath = thumbnailFile.path
                if (thumbnailPath.isNullOrBlank()) {
                    Trace.warn("TrackSyncAction", "[track-cover] track thumbnail fallback unavailable; skipping cover upload")
                    return
                }
                try {
                    uploadCover(tripId, thumbnailPath, createUploadClient())
                } finally {
                    deleteTempCover(thumbnailFile)
                }
            } finally {
                deleteTempCover(coverFile)
            }
        }
    }

    /**
     * A usable local image path wins. Otherwise the stored thumbnail bytes are written to a temp
     * file.
     */
    private fun resolveCoverFile(localTrack: RMTrackTable): CoverUploadFile {
        val localCover = resolveCoverPath(localTrack.coverImage)
        if (!localCover.path.isNullOrBlank()) {
            return localCover
        }
        return createThumbnailCoverFile(localTrack)
    }

    private fun resolveCoverPath(coverImage: String?): CoverUploadFile {
        val trimmed = coverImage?.trim().orEmpty()
        if (trimmed.isEmpty() || trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return CoverUploadFile(null)
        }
        val path = if (trimmed.startsWith("file://")) trimmed.removePrefix("file://") else trimmed
        return CoverUploadFile(path, source = CoverUploadSource.LOCAL_IMAGE)
    }

    /**
     * The temp name combines the track id and the current millis. An empty write is deleted and,
     * like any write error, yields no path.
     */
    private fun createThumbnailCoverFile(localTrack: RMTrackTable): CoverUploadFile {
        val thumbnailBytes = localTrack.thumbnailMap
        if (thumbnailBytes == null || thumbnailBytes.isEmpty()) {
            return CoverUploadFile(null)
        }
        val output = FilePathUtils.getTempDirPath() + "trip_cover_" + localTrack.trackId + "_" + System.currentTimeMillis() + ".jpg"
        return try {
            val outputFile = File(output)
            outputFile.parentFile?.mkdirs()
            outputFile.writeBytes(thumbnailBytes)
            if (outputFile.length() > 0) {
                CoverUploadFile(output, deleteAfterUse = true, source = CoverUploadSource.TRACK_THUMBNAIL)
            } else {
                outputFile.delete()
                CoverUploadFile(null)
            }
        } catch (error: Throwable) {
            CoverUploadFile(null)
        }
    }

    private fun deleteTempCover(coverFile: CoverUploadFile) {
        if (coverFile.deleteAfterUse && !coverFile.path.isNullOrBlank()) {
            runCatching { File(coverFile.path).delete() }
        }
    }

    /**
     * Decodes the image scaled down, recompresses it to a temp JPEG, and uploads it to object
     * storage. The storage key is made of the formatted current time and the first five characters
     * of a random UUID, uppercased. That key is then posted as cover_key to the trip's update
     * endpoint. A null decode throws CoverFileReadException, which uploadCoverForTrack uses to
     * fall back. The temp JPEG is deleted in finally.
     */
    @Throws(IOException::class)
    private fun uploadCover(tripId: Long, imagePath: String, client: OkHttpClient) {
        val uploadManager = UploadManager()
        val tempJpgPath = FilePathUtils.getTempFilePath("${System.currentTimeMillis()}.jpg")
        try {
            val bitmap = decodeScaledBitmap(imagePath, 2048) ?: throw CoverFileReadException()
            ImageUtils.saveBitmap(bitmap, tempJpgPath, 1024)

            val tempFile = File(tempJpgPath)
            if (!tempFile.isFile || tempFile.length() <= 0L) {
                throw IOException("封面文件压缩失败")
            }

            val remoteKey = "tripcover/%s_%s.jpg".format(
                Locale.getDefault(),
                SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis())),
                UUID.randomUUID().toString().substring(0, 5).uppercase(Locale.getDefault())
            )
            // If the storage upload fails, an IOException is thrown, so cover_key is never posted
            // for a file that was not stored.
            if (!ProUploadFootprintTaskQINIU.uploadToQiniu(client, uploadManager, tempFile, remoteKey, "image-sixfoot")) {
                throw IOException("封面上传失败")
            }

            val formBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("cover_key", remoteKey)
                .build()
            val request = Request.Builder()
                .url("${SixfootRetrofit.domain}api/v3/trip/$tripId/update/")
                .post(formBody)
                .build()
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                Trace.debug("MyTracks", "[my-tracks] update cover response=$body")
                val result = if (response.isSuccessful) {
                    kotlin.runCatching {
                        GsonSingleton.getGson().fromJson(body, ResponseBase::class.java)
                    }.getOrNull()
                } else {
                    null
                }
                // Success needs both an HTTP success and ret or success set to true. Otherwise the
                // IOException carries the server's msg, then its error, or the HTTP status code.
                if (response.isSuccessful && (result?.ret == true || result?.success == true)) {
                    return
                }
                throw IOException(
                    if (response.isSuccessful) {
                        result?.msg ?: result?.error ?: "封面更新失败"
                    } else {
                        "封面更新失败（${response.code}）"
                    }
                )
            }
        } finally {
            runCatching { File(tempJpgPath).delete() }
        }
    }

    /**
     * A bounds-only pass reads the size, then the sample size doubles until both sides fit within
     * maxDimension. For 5000 x 3000 and 2048 it goes 1 → 2 → 4, giving about 1250 x 750. The
     * result is redrawn onto a white ARGB_8888 canvas so transparent areas turn white, and the
     * decoded source is recycled.
     */
    private fun decodeScaledBitmap(path: String, maxDimension: Int): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        NBSBitmapFactoryInstrumentation.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null

        var sampleSize = 1
        while (options.outWidth / sampleSize > maxDimension || options.outHeight / sampleSize > maxDimension) {
            sampleSize *= 2
        }

        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val sourceBitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, decodeOptions) ?: return null
        val targetBitmap = Bitmap.createBitmap(
            sourceBitmap.width,
            sourceBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(targetBitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
        if (sourceBitmap != targetBitmap) {
            sourceBitmap.recycle()
        }
        return targetBitmap
    }

    /**
     * All errors are caught and logged, so footprint problems never fail the caller. Partial
     * failures are logged at error level.
     */
    private fun uploadFootprintData(localTrackId: Long, tripId: Long) {
        kotlin.runCatching {
            TrackFootprintSyncHelper.uploadTrackFootprints(localTrackId, tripId)
        }.onSuccess { result ->
            Trace.debug(
                "MyTracks",
                "[my-tracks] footprint upload total=${result.footprintUpload.total} success=${result.footprintUpload.successCount} fail=${result.footprintUpload.failedCount} pendingChangeError=${result.pendingChangeError}"
            )
            if (result.footprintUpload.failedCount > 0) {
                Trace.error("MyTracks", "[my-tracks] footprint upload partial failure: ${result.footprintUpload.failedCount}/${result.footprintUpload.total}")
            }
        }.onFailure { error ->
            Trace.exception("MyTracks", "[my-tracks] footprint upload failed: ${error.message}", error)
        }
    }

    /**
     * Must run inside a write transaction. The response id is preferred over tripId, and the
     * continue-record flag is cleared. Place names are copied only when a start name is present,
     * and the end name is then copied as given.
     */
    private fun applyUploadToTrack(
        localTrackId: Long,
        uploadResult: ResponseTrackUpload,
        tripId: Long,
        apiRealm: Realm
    ) {
        val localTrack = apiRealm.where(RMTrackTable::class.java)
            .equalTo("trackId", localTrackId)
            .findFirst() ?: return
        if (uploadResult.id > 0L) {
            localTrack.webTrackId = uploadResult.id
        } else if (tripId > 0L) {
            localTrack.webTrackId = tripId
        }
        localTrack.isContinueRecord = false
        if (!uploadResult.start_place_name.isNullOrBlank()) {
            localTrack.startPlaceName = uploadResult.start_place_name
            localTrack.endPlaceName = uploadResult.end_place_name
        }
        localTrack.syncStatus = 3
        localTrack.lastUpdateTime = System.currentTimeMillis()
    }

    // Only team-share uploads reuse a track that already has a remote id.
    private fun existingWebTrackId(localWebTrackId: Long, teamShare: Boolean): Long {
        // Returns 0, meaning nothing to reuse, outside team share and for ids of 0 or below.
        if (!teamShare) return 0L
        return localWebTrackId.takeIf { it > 0L } ?: 0L
    }

    /**
     * A difficulty is required only for tracks that are neither imported nor local route plans.
     */
    fun needsDifficultyChoice(localTrack: RMTrackTable): Boolean {
        val difficulty = localTrack.sportDifficult
        return (difficulty.isNullOrBlank() && !isImportedTrack(localTrack) &&
            !TrackSource.isLocalRoutePlanning(localTrack.source, localTrack.sportType, localTrack.name, localTrack.startTime, localTrack.endTime))
    }

    private fun isImportedTrack(localTrack: RMTrackTable): Boolean {
        return TrackSource.isImported(localTrack.source, localTrack.sportType)
    }

    private fun saveRemoteTrackAndPoints(
        response: ResponseTrackDetail,
        raw: ResponseWayPoints,
        apiRealm: Realm
    ) {
        saveRemoteTrack(apiRealm, response, raw)
    }

    /**
     * Inserts or updates the cached track info and its visit time, then replaces every cached
     * point for that server id with the new set. Each point array needs indices 0 to 4, while
     * indices 5 and 6 default to 0.0 when absent. A shorter array throws to the caller.
     */
    internal fun saveRemoteTrack(
        realm: Realm,
        response: ResponseTrackDetail,
        rawWayPoints: ResponseWayPoints
    ) {
        val remoteTrack = realm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", response.id)
            .findFirst()
        if (remoteTrack == null) {
            realm.copyToRealm(
                RMRemoteTrackTable().apply {
                    webTrackId = response.id
                    setInfoJson(response)
                    lastVisitTime = System.currentTimeMillis()
                }
            )
        } else {
            remoteTrack.setInfoJson(response)
            remoteTrack.lastVisitTime = System.currentTimeMillis()
        }
        realm.where(RMRemotePointTable::class.java)
            .equalTo("webTrackId", response.id)
            .findAll()
            .deleteAllFromRealm()
        rawWayPoints.data?.forEach {
            realm.copyToRealm(
                RMRemotePointTable().apply {
                    time = DateTimeUtils.getUTC(it[0].toLong())
                    latitude = it[1]
                    longitude = it[2]
                    altitude = it[3]
                    speed = (it[4] / 3.6f).toFloat()
                    distance = it.getOrNull(5) ?: 0.0
                    flag = it.getOrNull(6) ?: 0.0
                    webTrackId = response.id
                }
            )
        }
    }

    /**
     * Detaches every local track linked to the server id by clearing the link, resetting its
     * status and marking its footprints pending. Needs an open write transaction.
     */
    internal fun unlinkLocalTracks(webTrackId: Long, apiRealm: Realm) {
        val localTracks = apiRealm.where(RMTrackTable::class.java)
            .equalTo("webTrackId", webTrackId)
            .findAll()
        localTracks.forEach { track ->
            val trackId = track.trackId
            track.webTrackId = 0L
            track.syncStatus = 1
            track.lastUpdateTime = System.currentTimeMillis()
            markFootprintsPending(apiRealm.where(RMFootprintTable::class.java).equalTo("trackId", trackId).findAll())
        }
    }

    /**
     * webId is cleared on every footprint. syncStatus becomes 1 unless it is 5, which is kept.
     * Managed footprints can only be changed inside a write transaction.
     */
    fun markFootprintsPending(footprints: Iterable<RMFootprintTable>) {
        footprints.forEach { footprint ->
            footprint.webId = 0L
            if (footprint.syncStatus.toInt() != 5) {
                footprint.syncStatus = 1
            }
        }
    }

    /**
     * The ids are copied into a plain list before use closes the Realm.
     */
    internal fun findLocalTrackIdsByWebId(webTrackId: Long): List<Long> = SixfootRealm.getInstance().realm.use { apiRealm ->
        apiRealm.where(RMTrackTable::class.java).equalTo("webTrackId", webTrackId).findAll().map { it.trackId }
    }

    /**
     * Overlay rows for this server id are removed too, so the track no longer counts as overlaid
     * under that id.
     */
    private fun deleteRemoteTrackData(webTrackId: Long, apiRealm: Realm) {
        apiRealm.where(RMRemotePointTable::class.java)
            .equalTo("webTrackId", webTrackId)
            .findAll()
            .deleteAllFromRealm()

        apiRealm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", webTrackId)
            .findAll()
            .deleteAllFromRealm()

        apiRealm.where(RMReferenceTrackTable::class.java)
            .equalTo("webTrackId", webTrackId)
            .findAll()
            .deleteAllFromRealm()
    }

    /**
     * Owned asset files are collected first, while the track's rows still exist, and are returned
     * so the caller deletes them after commit. Footprints and their files, GPS points, the track
     * row and its overlay rows are removed after that.
     */
    private fun deleteLocalTrackData(localTrackId: Long, apiRealm: Realm): List<File> {
        val importedAssetFiles = SpatialImportOwnedAssets.collectOwnedAssetFiles(
            apiRealm,
            localTrackId,
            SixfootApp.Instance().filesDir
        )
        deleteFootprintFiles(apiRealm, localTrackId)
        apiRealm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", localTrackId)
            .findAll()
            .deleteAllFromRealm()

        apiRealm.where(RMTrackTable::class.java)
            .equalTo("trackId", localTrackId)
            .findAll()
            .deleteAllFromRealm()

        apiRealm.where(RMReferenceTrackTable::class.java)
            .equalTo("trackId", localTrackId)
            .findAll()
            .deleteAllFromRealm()
        return importedAssetFiles
    }

    /**
     * Each existing local file is deleted before the footprint rows are removed. Blank paths and
     * missing files are skipped.
     */
    private fun deleteFootprintFiles(apiRealm: Realm, localTrackId: Long) {
        val footprints = apiRealm.where(RMFootprintTable::class.java)
            .equalTo("trackId", localTrackId)
            .findAll()
        footprints.forEach { footprint ->
            val path = footprint.localFilePath
            if (!path.isNullOrBlank()) {
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
        footprints.deleteAllFromRealm()
    }

    /**
     * Fills blank, zero or non-positive fields of detailTrack in place from listTrack and returns
     * detailTrack itself, or listTrack when there is no detail. For example, a detail distance of
     * 0f takes the list's distance. The source is then normalized from the merged activity, name
     * and flags.
     */
    fun mergeTrackDetail(listTrack: ResponseTrackDetail, detailTrack: ResponseTrackDetail?): ResponseTrackDetail {
        if (detailTrack == null) return listTrack
        if (detailTrack.id <= 0L) detailTrack.id = listTrack.id
        if (detailTrack.trip_id <= 0L) detailTrack.trip_id = listTrack.trip_id
        if (detailTrack.name.isNullOrBlank()) detailTrack.name = listTrack.name
        if (detailTrack.activity.isNullOrBlank()) detailTrack.activity = listTrack.activity
        if (detailTrack.difficulty.isNullOrBlank()) detailTrack.difficulty = listTrack.difficulty
        if (detailTrack.occurtime <= 0L) detailTrack.occurtime = listTrack.occurtime
        if (detailTrack.duration <= 0L) detailTrack.duration = listTrack.duration
        if (detailTrack.distance <= 0f) detailTrack.distance = listTrack.distance
        if (detailTrack.trip_is_imported == 0) detailTrack.trip_is_imported = listTrack.trip_is_imported
        if (detailTrack.trip_is_planned == 0) detailTrack.trip_is_planned = listTrack.trip_is_planned
        if (detailTrack.source == 0) detailTrack.source = listTrack.source
        detailTrack.source = TrackSource.normalizeLocalSource(
            detailTrack.source,
            detailTrack.activity,
            detailTrack.name,
            detailTrack.trip_is_imported,
            detailTrack.trip_is_planned
        )
        return detailTrack
    }
}
