package com.brivelin.v3.detail.presenter

import android.app.Activity
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.ads.base.utils.Trace
import com.example.common_lib.BaseApp
import com.image.selector.PickupImageBuilder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.ExportKmlUtils
import com.brivelin.sixfootPro.gpx.ImportedTrackTimeUnavailableException
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.ImageLoader2
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.metrics.TrackDetailPerfSession
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.Sort
import okhttp3.OkHttpClient
import java.io.File
import java.util.ArrayList
import java.util.HashSet
import java.util.UUID

@NBSInstrumented
class TripDetailPresenterV3(
) : TripDetailMvpPresenter {
    private var view: ITripDetailView? = null
    private lateinit var viewModel: TripDetailXViewModel
    private var realm: Realm? = null

    private var exportDisposable: Disposable? = null
    private val pendingTrackIds: MutableSet<Long> = HashSet()

    private var postprocessDisposable: Disposable? = null

    private var pendingTrackId: Long? = null

    private var footprintElevationDisposable: Disposable? = null

    private var trackMapping: TrackV5DetailMapping? = null

    private var isLocal = false

    private var trackId: Long = 0
    private var localTrackId: Long = 0
    private var footprintsSynced = false

    private var footprintDownloading = false

    private var uploading = false

    private var enriching = false

    override fun exportKMZ() {
        // Ignores a new request while an export is still subscribed. The reference is set in
        // onSubscribe and cleared in onError and onComplete.
        if (exportDisposable != null && exportDisposable?.isDisposed == false) {
            return
        }

        val snapshot = buildExportSnapshot()
        if (!isSnapshotReady(snapshot)) {
            return
        }

        view?.E()
        // The UUID suffix gives each export its own file, so repeated exports of the same track
        // never overwrite each other.
        val targetFilePath = BaseApp.a().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() + File.separator + trackId + "-" + UUID.randomUUID() + ".kmz"

        ExportKmlUtils.exportTrackKmxAsync(
            targetFilePath,
            trackId,
            isLocal,
            snapshot?.getPoints(),
            snapshot?.getTrackDetail(),
            snapshot?.getFootprintList(),
            snapshot?.getExportSummary()
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<Boolean> {
                override fun onNext(aBoolean: Boolean) {
                    if (aBoolean) {
                        view?.A(targetFilePath)
                    } else {
                        view?.E1()
                        view?.g0("KMZ 导出失败，请重试")
                    }
                }

                override fun onError(e: Throwable) {
                    exportDisposable = null
                    view?.E1()
                    // Only the time-unavailable exception shows its own message; every other
                    // failure shows the generic text.
                    view?.g0(if (e is ImportedTrackTimeUnavailableException) e.message else "KMZ 导出失败，请重试")
                }

                override fun onComplete() {
                    exportDisposable = null
                    view?.E1()
                }

                override fun onSubscribe(d: Disposable) {
                    exportDisposable = d
                }
            })
    }

    private fun attachSketchUrl(upload: ResponseTrackUpload?, trackId: Long, client: OkHttpClient) {
        // Only a successful upload with a positive server id is enriched; any other result is left
        // untouched.
        if (upload != null && upload.ret && trackId > 0) {
            // Reset before the loop so that only a change made during these attempts can end the
            // retries early.
            enriching = false
            // Makes at most three fetches with 500 ms sleeps between them and none after the last.
            // The calling thread is blocked for up to 1 s of sleep plus three fetch times.
            for (i in 0..2) {
                val url = fetchSketchUrl(trackId, client)
                if (!url.isNullOrBlank()) {
                    upload.sketch_url = url
                    return
                }
                // If enriching becomes true during the loop, the method stops early and leaves
                // sketch_url as it was, not set to "".
                if (enriching) {
                    return
                }
                if (i < 2) {
                    Thread.sleep(500)
                }
            }
            // No sketch URL after all attempts: leave it empty
            upload.sketch_url = ""
        }
    }

    private fun toMillis(timestampMillis: Long): Long {
        // Values below 9_999_999_999 are taken as seconds and scaled to milliseconds, so
        // 1_700_000_000 becomes 1_700_000_000_000. A value already in milliseconds is above the
        // bound and passes through unchanged.
        return if (timestampMillis < 9_999_999_999L) timestampMillis * 1000 else timestampMillis
    }

    private fun saveUploadToRealm(localTrackId: Long, webTrackId: Long, result: ResponseTrackUpload) {
        val realm = SixfootRealm.getInstance().realm
        try {
            realm.executeTransaction { _ ->
                val trackTable = realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", localTrackId)
                    .findFirst() ?: return@executeTransaction

                trackTable.setWebTrackId(webTrackId)

                // A private track keeps its status. Otherwise, a negative footprint start or end
                // id means only the track counts as uploaded.
                if (trackTable.syncStatus != RMTrackTable.SYNC_STATUS_PRIVATE) {
                    trackTable.syncStatus = if (trackTable.footprintStartId < 0 || trackTable.footprintEndId < 0) {
                        RMTrackTable.SYNC_STATUS_TRACK_UPLOADED
                    } else {
                        RMTrackTable.SYNC_STATUS_FOOTPRINT_UPLOADED
                    }
                }

                val startTimestamp = result.start_timestamp
                // Timestamps arrive as strings and are parsed as Double, so "1700000000.5" is
                // accepted. Non-numeric, NaN or infinite values are skipped and keep the stored
                // time.
                if (startTimestamp != null && startTimestamp.toDoubleOrNull()?.isFinite() == true) {
                    trackTable.startTime = toMillis(startTimestamp.toDouble().toLong())
                }

                val endTimestamp = result.end_timestamp
                if (endTimestamp != null && endTimestamp.toDoubleOrNull()?.isFinite() == true) {
                    trackTable.endTime = toMillis(endTimestamp.toDouble().toLong())
                }
            }
        } finally {
            // Closed in finally so the instance is released even when the block throws.
            realm.close()
        }
    }

    private val startPoint: DoubleArray?
        get() {

            val array = getEndPoint() ?: return null
            return doubleArrayOf(
                array[0].toDouble(),
                array[1].toDouble()
            )
        }

    private fun cacheRemoteTrip(trackId: Long, data: ResponseTrackDetail?, isSync: Boolean) {
        Trace.a("TripDetailPresenter", "[cacheRemoteTrip]")
        if (data != null) {
            val realm: Realm = SixfootRealm.getInstance().getRealm()
            beginRealmTransaction(realm)
            if (isLocal) {
                val trackTable =
                    viewModel.c().value as RMTrackTable?
                        ?: return
                val wayPoints =
                    viewModel.h().value as ResponseWayPoints?
                val endTime = if (wayPoints?.data?.isNotEmpty() == true) {
                    val lastPoint = wayPoints?.data?.lastOrNull() as DoubleArray?
                    val timestamp = lastPoint?.getOrNull(0)
                    resolveEndTime(if (wayPoints != null && timestamp != null) timestamp.toLong() else data.occurtime)
                } else {
                    if (trackTable.endTime != 0L) {
                        trackTable.endTime
                    } else {
                        resolveStartTime(data.occurtime)
                    }
                }
                updateLocalTripInfo(
                    resolveStartTime(data.occurtime),
                    endTime,
                    data,
                    trackTable,
                    isSync
                )
            } else {
                val remoteTrackTable = realm.where(RMRemoteTrackTable::class.java)
                    .equalTo("webTrackId", trackId)
                    .findFirst() as RMRemoteTrackTable?
                if (remoteTrackTable == null) {
                    val tracktable = RMRemoteTrackTable()
                    tracktable.setWebTrackId(trackId)
                    tracktable.setInfoJson(data)
                    tracktable.lastVisitTime = System.currentTimeMillis()
                    // A new cache row records the visit time now, so it counts as just visited.
                    realm.copyToRealm(tracktable)
                } else {
                    remoteTrackTable.info
                    remoteTrackTable.setLastVisitTime(System.currentTimeMillis())
                    // The existing row is refreshed in place, keeping its community stats and
                    // updating the visit time.
                    remoteTrackTable.setInfoJsonPreservingCommunityStats(data)
                }
            }
            realm.commitTransaction()
            realm.close()
        }
    }

    /**
     * An existing path is returned with the delete flag false, so deleteCoverFile never removes a
     * file this class did not create.
     */
    private fun buildCoverFile(cover: String?): CoverUploadFile {
        if (TextUtils.isEmpty(cover)) {
            return CoverUploadFile(null, false)
        }
        val candidate = File(cover ?: "")
        if (candidate.exists()) {
            return CoverUploadFile(cover, false)
        }
        return CoverUploadFile(null, false)
    }

    override fun importFootprint() {
    }

    override fun importPhoto(context: Activity?) {
        PickupImageBuilder.m(context)
            .h("选择要导入的脚印")
            .l(0)
            .j(ImageLoader2())
    }

    /**
     * Writes the stored thumbnail to a new file, named by track id and current millis, and flags
     * it for deletion after use.
     */
    private fun saveThumbnailCover(localTrip: RMTrackTable): CoverUploadFile {
        val thumbnailBytes = localTrip.getThumbnailMap()
        if (thumbnailBytes == null || thumbnailBytes.isEmpty()) {
            return CoverUploadFile(null, false)
        }

        val coverPath =
            FilePathUtils.q() + "trip_cover_" + localTrip.trackId + "_" + System.currentTimeMillis() + ".jpg"
        return try {
            val coverFile = File(coverPath)
            val parent = coverFile.parentFile
            if (parent != null) {
                parent.mkdirs()
            }
            coverFile.writeBytes(thumbnailBytes)
            // A zero-length write is deleted and treated as no cover. Any exception also yields no
            // cover.
            if (coverFile.length() > 0) {
                CoverUploadFile(coverPath, true)
            } else {
                coverFile.delete()
                CoverUploadFile(null, false)
            }
        } catch (_: Throwable) {
            CoverUploadFile(null, false)
        }
    }

    private fun disposeSubscriptions() {

        if (postprocessDisposable != null) {
            postprocessDisposable?.dispose()
            postprocessDisposable = null
        }

        if (footprintElevationDisposable != null) {
            footprintElevationDisposable?.dispose()
            footprintElevationDisposable = null
        }

        // Clears the pending id together with the subscriptions so no stale track id outlives
        // them.
        pendingTrackId = null
    }

    private fun updateTripSpeedStats2(trackId: Long, speedUpdate: TripSpeedStatsUpdate) {
        if (isLocal) {
            val realm = SixfootRealm.getInstance().realm
            try {
                realm.executeTransaction { _ ->
                    updateTrackSpeed(trackId, speedUpdate, realm)
                }
            } catch (throwable: Throwable) {
                Trace.c(
                    SPEED_REPAIR_TAG,
                    "ui refresh persist failed tripId=$trackId type=${throwable::class.java.simpleName} message=${throwable.message}"
                )
                // On a failed local write the UI is not updated, so it never shows speeds that
                // were not persisted.
                return
            } finally {
                realm.close()
            }
        }

        // Posted to the main looper because this method may run on a worker thread. Remote trips
        // skip persistence and only update the UI.
        Handler(Looper.getMainLooper()).post {
            applySpeedUpdate(trackId, speedUpdate)
        }
    }

    private fun deleteCoverFile(coverFile: CoverUploadFile) {
        if (!coverFile.isDeleteAfterUse || TextUtils.isEmpty(coverFile.filePath)) {
            return
        }
        // Deletion failures are swallowed, because cleanup must not interrupt the caller.
        runCatching {
            File(coverFile.filePath ?: "").delete()
        }
    }

    private val perfSession: TrackDetailPerfSession
        get() = viewModel.t0()

    override fun loadFootprints() {
        val footprintStart = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(
            perfSession,
            "footprints_load",
            "start",
            attrs = mapOf("local" to isLocal)
        )
        // Local trips are served from the database only and return before any server request.
        if (isLocal) {
            val queryStart = TrackDetailPerfTrace.elapsedRealtimeMs()
            val realm = SixfootRealm.getInstance().realm
            if (realm != null) {
                realm.refresh()
                val results =
                    realm.where(RMFootprintTable::class.java)
                        ?.notEqualTo("syncStatus", 5.toByte())
                        ?.equalTo("trackId", trackId)
                        ?.findAll()
                        ?.sort("time", Sort.ASCENDING)
                if (results != null) {
                    viewModel.q1(results)
                    TrackDetailPerfTrace.logEvent(
                        perfSession,
                        "local_footprints_query",
                        "end",
                        queryStart,
                        mapOf("footprints" to results.size)
                    )
                        val activity=   view as? TripDetailActivityV3
                    activity?.Q7()
                }
            }
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "footprints_load",
                "dispatch_end",
                footprintStart
            )
            return
        }
        loadTripFootprintsFromServer(trackId, false)
    }

    override fun loadRecommend() {
    }

    override fun loadTripFootprintsFromServer(tripId: Long, isSync: Boolean) {
        Trace.a("TripDetailPresenter", "[loadTripFootprintsFromServer]")
        val requestStart = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(
            perfSession,
            "footprints_request",
            "start",
            attrs = mapOf("isSync" to isSync)
        )
        val me = this
        SixfootFactory.getService(
            IServiceTrack::class.java
        ).getTrackFootprints(tripId, -1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { result -> convertFootprintJson(me,isSync, result) }
            .subscribe(object :
                SixfootObservable<ResponseBase<List<ResponseFootprintDetail>>>() {
                override fun onSuccess(result: ResponseBase<List<ResponseFootprintDetail>>) {
                    TrackDetailPerfTrace.logEvent(
                        perfSession,
                        "footprints_request",
                        if (result.ret) "end" else "failed",
                        requestStart,
                        mapOf("footprints" to (result.data?.size ?: 0), "ret" to result.ret)
                    )
                    if (view != null) {
                        Trace.a("TripDetailPresenter", "[loadTripFootprintsFromServer] onSuccess")
                        // On a failed response, an empty list is pushed only when the presenter is
                        // inactive and this is not a sync.
                        if (!result.ret) {
                            if (!isActive() && !isSync) {
                                viewModel.x1(ArrayList())
                            }
                            view?.H0()
                        } else if (isActive()) {
                            // When active, footprints are read from the local database by
                            // localTrackId. Server data is pushed only on a sync.
                            val results =
                                realm?.where(RMFootprintTable::class.java)
                                    ?.equalTo("trackId", localTrackId)
                                    ?.findAll()
                                    ?.sort("time", Sort.ASCENDING)
                            if (results != null) {
                                viewModel.q1(results)
                            }
                            val trackTable =
                                viewModel.c().value as RMTrackTable?
                            if (trackTable != null) {
                                viewModel.p1(trackTable)
                            }

                            if (isSync) {
                                val footprints = result.data
                                if (footprints != null) {
                                    viewModel.x1(footprints)
                                }
                            }
                            if (!CollectionUtils.isEmpty(results)) {
                                view?.C(isSync)
                            }
                        } else {
                            val footprints = result.data
                            if (footprints != null) {
                                viewModel.x1(footprints)
                                view?.l0()
                            }
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    // In this case an empty list is posted instead of the default error handling.
                    if (isNeither(
                            isActive(),
                            isSync
                        )
                    ) {
                        TrackDetailPerfTrace.logEvent(
                            perfSession,
                            "footprints_request",
                            "empty_fallback",
                            requestStart,
                            mapOf("errorType" to throwable.javaClass.simpleName)
                        )
                        viewModel.x1(ArrayList())
                    } else {
                        super.onError(throwable)
                    }
                }

                override fun onError() {
                    TrackDetailPerfTrace.logEvent(
                        perfSession,
                        "footprints_request",
                        "error",
                        requestStart
                    )
                    if (view != null) {
                        view?.H0()
                    }
                }

                override fun onFinish() {
                }
            })
    }

    override fun loadTripInfo() {
        val tripInfoStart = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(perfSession, "trip_info_load", "start")
        if (isLocal) {
            val localQueryStart = TrackDetailPerfTrace.elapsedRealtimeMs()
            val tripTable = realm?.where(RMTrackTable::class.java)
                ?.equalTo("trackId", trackId)
                ?.findFirst()
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "local_trip_query",
                "end",
                localQueryStart,
                mapOf("found" to (tripTable != null))
            )
            // A missing local row ends loading here; nothing else is queried.
            if (tripTable == null) {
                TrackDetailPerfTrace.logEvent(perfSession, "trip_info_load", "local_missing")
                view?.y()
                return
            }

            if (tripTable.getThumbnailMap() == null) {
                view?.j0()
            }
            viewModel.p1(tripTable)
            enrichEndpointPlaceNames(tripTable.trackId)
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "trip_info_load",
                "end",
                tripInfoStart,
                mapOf("local" to true)
            )
            if (view is TripDetailActivityV3) {
                (view as TripDetailActivityV3).R7()
            }
            // The server refresh uses webTrackId, not the local id, and runs only for trips
            // already synced.
            if (tripTable.didSyncedToServer()) {

                loadTripInfoFromServer(tripTable.webTrackId, false)
            }
        } else {
            val bindingQueryStart = TrackDetailPerfTrace.elapsedRealtimeMs()
            // Looks for a local track bound to this web id so local data can be shown next to the
            // server copy.
            val tracktable = realm?.where(RMTrackTable::class.java)
                ?.equalTo("webTrackId", trackId)
                ?.findFirst() as RMTrackTable?
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "remote_local_binding_query",
                "end",
                bindingQueryStart,
                mapOf("found" to (tracktable != null))
            )

            viewModel.u1(tracktable)
            if (tracktable != null) {
                enrichEndpointPlaceNames(tracktable.trackId)
            }
            if (tracktable == null) {
                // With no bound local row, localTrackId is one past the value G1 returns for
                // trackId, or 1 when that is null.
                localTrackId = (realm?.where(RMTrackTable::class.java)?.max("trackId")
                    ?.toLong() ?: 0L) + 1
            }

            loadTripInfoFromServer(trackId, false)
        }
    }

    companion object {
        private const val SPEED_REPAIR_TAG = "TripSpeedRepair"
    }
}
