package com.brivelin.v3.detail.presenter

import android.text.TextUtils
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v3.Tools
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.viewmodel.LocalPostprocessSnapshotState
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.Sort
import okhttp3.EventListener
import okhttp3.Request
import java.util.TimeZone

class TripDetailPresenterV3(
    private val viewModel: TripDetailXViewModel
) : TripDetailMvpPresenter {

    companion object {
        private const val TAG = "TripDetailPresenter"
        private const val SPEED_REPAIR_TAG = "TripSpeedRepair"

        @JvmStatic
        fun onSyncFinished(presenter: TripDetailPresenterV3, msg: String?) {
            // Nothing runs while no view is attached, including the track table reapply.
            presenter.view?.let { view ->
                val syncMessage = if (TextUtils.isEmpty(msg)) "同步成功" else msg
                view.showMessage(syncMessage)
                presenter.viewModel.trackTable.value?.let { trackTable ->
                    presenter.viewModel.applyTrackTable(trackTable)
                }
                presenter.view?.dismissLoading()
            }
        }

        @JvmStatic
        fun onLoadFailure(presenter: TripDetailPresenterV3, trackId: Long) {
            presenter.handleLoadFailure(trackId)
        }

        @JvmStatic
        fun updateTrack(
            presenter: TripDetailPresenterV3, trackId: Long, trackName: String?, trackAbstract: String?,
            activityTypeId: String?, startTime: String?, endTime: String?, isPrivate: Boolean
        ): ResponseTrackUpload {
            // A null upload is turned into an exception so the surrounding Single fails instead of
            // emitting nothing.
            val upload = presenter.uploadTrackGeobuf(
                trackId, trackName, trackAbstract, activityTypeId, startTime, endTime, isPrivate
            ) ?: throw IllegalStateException("同步失败：返回为空")
            presenter.logTrackCacheDecision(upload, trackId, "update")
            return upload
        }

        @JvmStatic
        fun saveTripInfoSafely(presenter: TripDetailPresenterV3, force: Boolean): Boolean {
            // Any exception becomes false, so the caller handles it as an unsuccessful save rather
            // than an error.
            val saved = try {
                presenter.saveTripInfoToDb(force)
            } catch (e: Exception) {
                Trace.error(TAG, "[asyncSaveTripToDB] callable failed", e)
                false
            }
            return saved
        }

        @JvmStatic
        fun onSaveResult(presenter: TripDetailPresenterV3, contentChanged: Boolean, saveSuccess: Boolean?) {
            // footprintsSynced is reset whether or not the save succeeded.
            presenter.footprintsSynced = false
            presenter.view?.dismissLoading()
            if (saveSuccess == true) {
                presenter.view?.showMessage("保存成功")
                presenter.viewModel.onTripSaved()
                presenter.view?.let {
                    presenter.viewModel.trackDetail.value?.let { detail ->
                        presenter.viewModel.refreshTrackDetail(detail)
                    }
                }
                // Only local tracks whose content changed need the presenter's Realm refreshed to
                // see the new rows.
                if (presenter.isLocal && contentChanged) {
                    presenter.realm?.refresh()
                }
            } else {
                presenter.view?.showMessage("行程尚未加载完成")
            }
        }

        @JvmStatic
        fun createTrack(
            presenter: TripDetailPresenterV3, trackName: String?, trackDescription: String?,
            activityTypeId: String?, startTime: String?, endTime: String?
        ): ResponseTrackUpload {
            val upload = presenter.uploadTrack(trackName, trackDescription, activityTypeId, startTime, endTime)
                ?: throw IllegalStateException("上传失败：返回为空")
            presenter.logTrackCacheDecision(upload, 0L, "create")
            return upload
        }

        @JvmStatic
        fun runLocalPostprocess(trackId: Long) {
            // The use block closes the Realm instance even when postprocessing throws. The
            // isPostprocessed check makes repeated calls do the work once.
            SixfootRealm.getInstance().realm.use { realm ->
                if (!LocalTrackPostprocessor.isPostprocessed(trackId, realm)) {
                    LocalTrackPostprocessor.postprocess(trackId, realm)
                }
            }
        }

        @JvmStatic
        fun onSaveFailed(presenter: TripDetailPresenterV3, throwable: Throwable) {
            Trace.error(TAG, "[asyncSaveTripToDB] failed", throwable)
            presenter.footprintsSynced = false
            presenter.view?.dismissLoading()
            presenter.view?.showMessage("保存失败，请稍后重试")
        }

        @JvmStatic
        fun onLocalPostprocessDone(
            presenter: TripDetailPresenterV3, revision: LocalPostprocessSnapshotState.Revision,
            trackId: Long, startedAt: Long
        ) {
            // Results from an older revision are dropped so a stale run cannot overwrite newer
            // state or clear the current run's pending id.
            if (presenter.viewModel.isCurrentRevision(revision)) {
                presenter.pendingTrackId = null
                presenter.postprocessDisposable = null
                if (presenter.view != null && presenter.isLocal) {
                    val currentTrackId = presenter.viewModel.trackId
                    // The user may have switched tracks while postprocessing ran, so a mismatched
                    // id is ignored.
                    if (currentTrackId != null && currentTrackId == trackId) {
                        val realm = presenter.realm?.takeIf { !it.isClosed }
                        if (realm != null) {
                            // Refreshing lets this instance see what other Realm instances
                            // committed, such as the one runLocalPostprocess opens.
                            realm.refresh()
                            val payload = LocalTrackPostprocessor.loadPayload(trackId, realm)
                            // GPS points are reloaded and the end event logged only when the view
                            // model accepts the payload.
                            if (presenter.viewModel.applyPostprocessPayload(revision, payload)) {
                                val results = realm.where(RMGpsPointTable::class.java)
                                    .equalTo("trackId", trackId)
                                    .findAll()
                                    .sort("time", Sort.ASCENDING)
                                presenter.viewModel.setGpsPoints(results)
                                TrackDetailPerfTrace.logEvent(
                                    presenter.perfSession,
                                    "local_postprocess",
                                    "end",
                                    startedAt,
                                    mapOf("trackId" to trackId)
                                )
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun onLocalPostprocessFailed(
            presenter: TripDetailPresenterV3, revision: LocalPostprocessSnapshotState.Revision,
            startedAt: Long, trackId: Long, error: Throwable
        ) {
            // A failure from a superseded revision is neither logged nor allowed to clear the
            // current pending state.
            if (!presenter.viewModel.isCurrentRevision(revision)) {
                return
            }
            presenter.pendingTrackId = null
            presenter.postprocessDisposable = null
            Trace.warn(TAG, "[loadTripPoints] local postprocess unavailable", error)
            TrackDetailPerfTrace.logEvent(
                presenter.perfSession,
                "local_postprocess",
                "error",
                startedAt,
                mapOf(
                    "trackId" to trackId,
                    "errorType" to error.javaClass.simpleName
                )
            )
        }
    }

    private var view: ITripDetailView? = null
    private var realm: Realm? = null
    private var trackId: Long = 0
    private var localTrackId: Long = 0
    private var isLocal = false
    private var footprintsSynced = false
    private var uploading = false
    private var trackMapping: TrackV5DetailMapping? = null
    private var enrichmentApplied = false
    private var pendingTrackId: Long? = null
    private var postprocessDisposable: Disposable? = null
    private var disposable: Disposable? = null

    private fun saveFootprints(id: Long, footprints: List<ResponseFootprintDetail?>?, realm: Realm, b: Boolean) {
        Trace.debug(TAG, "[saveRemoteFootprints]")
        // This opens the write but never commits it; the caller's commit or cancel decides whether
        // these rows persist.
        beginRealmTransaction(realm)
        if (!CollectionUtils.isEmpty(footprints)) {
            // Ids continue from the current maximum and advance for every non-null footprint, even
            // when an existing row is reused, so gaps in the id sequence are expected.
            var fId: Long =
                realm.where(RMFootprintTable::class.java)
                    .max("id")?.toLong() ?: 0
            footprints?.forEach { fp ->
                if (fp == null) return@forEach
                fId += 1
                var footprintTable =
                    realm.where(RMFootprintTable::class.java)
                        .equalTo("webId", fp.id)
                        .findFirst()
                // Footprints are matched by webId, so saving again updates rows in place and a
                // reused row keeps its original trackId.
                if (footprintTable == null) {
                    footprintTable = realm.createObject(RMFootprintTable::class.java, fId)
                    footprintTable.trackId = id
                }
                footprintTable.run {
                    latitude = fp.latitude
                    longitude = fp.longitude
                    altitude = fp.elevation
                    description = fp.title + fp.content
                    distance = fp.length
                    webId = fp.id
                    address = fp.place_name
                    serviceUrl = fp.gallery_url
                    syncStatus = 3.toByte()
                    // The source value is scaled by 1000 before storing, e.g. 12 becomes 12000.
                    time = fp.occurtime * 1000
                    kind = RecordHelper.getLocalFootprintType(fp.content_type)
                    markerCategory = fp.resolvedMarkerCategory
                    markerSubtype = fp.resolvedMarkerSubtype
                }
                var localUrl: String? = null
                if (b) {
                    localUrl =
                        downloadFootprint(footprintTable, fp.content_type, fp.extend_url)
                    if (localUrl != null && footprintTable.kind == 1) {
                        Tools.scanFile(localUrl)
                    }
                }
                // A failed or skipped download leaves any earlier localFilePath in place instead
                // of clearing it.
                if (!TextUtils.isEmpty(localUrl)) {
                    footprintTable.localFilePath = localUrl
                }
            }
        }
    }

    private fun updateTrackSingle(
        trackId: Long, trackName: String?, trackAbstract: String?,
        activityTypeId: String?, startTime: String?, endTime: String?, isPrivate: Boolean
    ): Single<ResponseTrackUpload> {
        // fromCallable defers the upload until subscription and turns thrown exceptions into an
        // error signal.
        return Single.fromCallable {
            updateTrack(this, trackId, trackName, trackAbstract, activityTypeId, startTime, endTime, isPrivate)
        }
    }

    private fun saveTripInfoToDb(force: Boolean): Boolean {
        Trace.debug(TAG, "[saveTripInfoToDB]")
        val track = viewModel.trackDetail.value
        val footprints = viewModel.footprints.value
        val pointsWrapper = viewModel.wayPoints.value
        val geoJsonResult = viewModel.geobufResult.value

        // A false result makes onSaveResult show the not-yet-loaded message rather than an error.
        if (track == null || footprints == null || pointsWrapper == null) return false

        val points = pointsWrapper.data
        if (points.isNullOrEmpty()) {
            Trace.warn(TAG, "[saveTripInfoToDB] responseWayPoints.data is null or empty")
            return false
        }

        // Downloaded and locally recorded tracks store point times differently
        val timeConverter: (Long) -> Long = if (!isLocal) {
            this::convertDownloadedPointTime
        } else {
            this::convertLocalPointTime
        }

        val workingRealm = SixfootRealm.getInstance().realm
        var hasPoints = false

        try {
            beginRealmTransaction(workingRealm)
            var trackId = localTrackId

            if (isLocal || isCreator(track)) {
                var trackTable = workingRealm.where(RMTrackTable::class.java)
                    .equalTo("webTrackId", viewModel.trackId)
                    .findFirst()

                // The first element of the first and last points is the raw time. When a point has
                // no time, the end falls back to the start, so start and end are always set.
                val downloadRawStartTime = points.firstOrNull()?.getOrNull(0)?.toLong()
                val downloadRawEndTime = points.lastOrNull()?.getOrNull(0)?.toLong()
                val start: Long
                val end: Long
                if (downloadRawStartTime != null) {
                    start = timeConverter.invoke(downloadRawStartTime).toLong()
                    end = downloadRawEndTime?.let { timeConverter.invoke(it).toLong() } ?: start
                } else {
                    start = timeConverter.invoke(track.occurtime).toLong()
                    end = downloadRawEndTime?.let { timeConverter.invoke(it).toLong() } ?: start
                }

                if (!isLocal) {
                    Trace.debug(
                        TAG,
                        "[TrackDownloadTime] trackId=${track.id}, rawStart=${downloadRawStartTime}, rawEnd=${downloadRawEndTime}, " +
                            "storedStartMs=$start, storedEndMs=$end, timeZone=${TimeZone.getDefault().id}, " +
                            "rawOffsetMs=${TimeZone.getDefault().rawOffset}"
                    )
                }

                // A row is only created when localTrackId is positive. Otherwise trackTable stays
                // null and fillTrackTable and coverImage receive null.
                if (trackTable == null) {
                    if (localTrackId > 0) {
                        trackTable = workingRealm.createObject(RMTrackTable::class.java, localTrackId).apply {
                            this.startTime = start
                            this.endTime = end
                            this.creatorId = UserInfoInstance.instance.userInfo.user_id
                            this.webTrackId = track.id
                            this.duration = track.duration
                            this.accumulateDownhill = track.accum_downhill.toFloat()
                            this.accumulateUphill = track.accum_uphill.toFloat()
                            this.elevationMax = track.elevation_max
                            this.elevationMin = track.elevation_min
                            // Dividing by 3.6 turns km/h into m/s, e.g. 36 km/h is stored as 10.
                            this.speedMax = track.speed_max / 3.6f
                            this.moveDuration = computeDurationMs(track)
                            this.distance = track.distance
                            this.speedAvg = track.avgc / 3.6f
                            this.speedPace = track.pace.toLong()
                        }
                    }
                } else {
                    // An existing row's trackId replaces localTrackId for the footprint, point and
                    // GeoJSON writes below.
                    trackId = trackTable.trackId
                }
                fillTrackTable(start, end, track, trackTable)
                if (!isLocal) {
                    Trace.debug(
                        TAG,
                        "[TrackDownloadTime] realmTrackId=${trackTable?.trackId}, realmStartMs=${trackTable?.startTime}, realmEndMs=${trackTable?.endTime}"
                    )
                }
                // Only http URLs are downloaded. Empty or non-http values are stored unchanged.
                trackTable?.coverImage = if (TextUtils.isEmpty(track.sketch_url) || !track.sketch_url.startsWith("http")) {
                    track.sketch_url
                } else {
                    downloadImageToLocal(track.sketch_url, ".jpg")
                }
            }

            // Footprints are written only on a forced save, and force also turns on their media
            // download.
            if (force) {
                saveFootprints(trackId, footprints, workingRealm, force)
            }

            if (!CollectionUtils.isEmpty(pointsWrapper.data)) {
                if (!isLocal) {
                    saveDownloadedPointsToLocal(pointsWrapper, workingRealm, trackId)
                } else {
                    savePointsToLocal(pointsWrapper, workingRealm, trackId)
                }
                val geoJson = resolveGeoJson(geoJsonResult, pointsWrapper, track.activity)
                if (geoJson != null && !geoJson.isBlank()) {
                    // The row is looked up again by trackId because the earlier lookup used
                    // webTrackId and only ran for local or creator tracks.
                    val trackTable = workingRealm.where(RMTrackTable::class.java)
                        .equalTo("trackId", trackId)
                        .findFirst()
                    trackTable?.segmentedTrackGeoJson = geoJson
                }
                hasPoints = true
            }
            // hasPoints only reaches the caller if this commit succeeds. Any exception returns
            // false instead.
            workingRealm.commitTransaction()
        } catch (e: Exception) {
            Trace.error(TAG, "[saveTripInfoToDB] failed", e)
            // The exception may come from outside an open transaction, so cancel only when one is
            // still active.
            if (workingRealm.isInTransaction) {
                workingRealm.cancelTransaction()
            }
            return false
        } finally {
            // The working Realm is closed on every path, including early failure.
            workingRealm.close()
        }

        return hasPoints
    }

    private fun downloadRemoteFootprintsImage(trackId: Long, realm: Realm) {
        Trace.debug(TAG, "[downloadRemoteFootprintsImage]")
        val it = realm.where(RMFootprintTable::class.java).equalTo(
            "trackId",
            trackId
        ).findAll().iterator()
        // Every footprint stored for the track is downloaded again, and its path is updated only
        // when a non-empty path comes back.
        while (it.hasNext()) {
            val footprintTable = it.next() as RMFootprintTable
            val footprintPath =
                downloadFootprint(
                    footprintTable,
                    RecordHelper.getLocalFootprintType(footprintTable.kind),
                    footprintTable.serviceUrl
                )
            if (!TextUtils.isEmpty(footprintPath)) {
                footprintTable.localFilePath = footprintPath
            }
        }
    }

    private fun createUploadSingle(
        trackName: String?, trackDescription: String?, activityTypeId: String?,
        startTime: String?, endTime: String?
    ): Single<ResponseTrackUpload> {
        return Single.fromCallable {
            createTrack(this, trackName, trackDescription, activityTypeId, startTime, endTime)
        }
    }

    private fun downloadGeobuf(trackId: Long): ByteArray? {
        val eventFactory = EventListener.Factory { call ->
            createEventListener(this, call)
        }
        val client = buildHttpClient(
            readTimeout = 1,
            eventFactory = eventFactory
        )
        val request = Request.Builder()
            .url(buildSmoothTripUrl(trackId))
            .get()
            .build()
        val requestStartedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        // Connection failures are logged with their type and then rethrown to the caller.
        val response = try {
            client.newCall(request).execute()
        } catch (e: Exception) {
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "pbf_response_headers",
                "error",
                requestStartedAt,
                mapOf("errorType" to e.javaClass.simpleName)
            )
            throw e
        }
        response.use {
            // A negative length means the size is unknown, so it is logged as null.
            val declaredBytes = response.body?.contentLength()?.takeIf { it >= 0L }
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "pbf_response_headers",
                if (response.isSuccessful) "end" else "http_error",
                requestStartedAt,
                mapOf(
                    "cacheHit" to (response.cacheResponse != null),
                    "declaredBytes" to declaredBytes,
                    "httpCode" to response.code,
                    "protocol" to response.protocol.toString()
                )
            )
            // An HTTP error status returns null rather than throwing. Only transport and read
            // failures throw.
            if (!response.isSuccessful) {
                return null
            }
            val bodyStartedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
            try {
                val geobufBytes = response.body?.bytes()
                TrackDetailPerfTrace.logEvent(
                    perfSession,
                    "pbf_body_read",
                    if (geobufBytes == null || geobufBytes.isEmpty()) "empty" else "end",
                    bodyStartedAt,
                    mapOf(
                        "bytes" to (geobufBytes?.size ?: 0),
                        "declaredBytes" to declaredBytes
                    )
                )
                // An empty body also yields null, so callers cannot tell it apart from an HTTP
                // error.
                return geobufBytes?.takeIf { it.isNotEmpty() }
            } catch (e: Exception) {
                TrackDetailPerfTrace.logEvent(
                    perfSession,
                    "pbf_body_read",
                    "error",
                    bodyStartedAt,
                    mapOf("errorType" to e.javaClass.simpleName)
                )
                throw e
            }
        }
    }
}
