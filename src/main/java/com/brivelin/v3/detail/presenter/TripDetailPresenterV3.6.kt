package com.brivelin.v3.detail.presenter

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.qiniu.android.storage.UploadManager
import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.http.service.IServiceFootprint
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.utils.ImageUtils
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.ProUploadFootprintTaskQINIU
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.geobuf.GeobufEncoder
import com.brivelin.sixfootPro.gpx.geobuf.GeobufFeature
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentConstants
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentData
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentSplitter
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessPayload
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.LogUtils
import com.brivelin.v3.Tools
import com.brivelin.v3.detail.metrics.TrackDetailPerfSession
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.viewmodel.LocalPostprocessSnapshotState
import com.brivelin.v3.detail.viewmodel.SportType
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

@NBSInstrumented
@StabilityInferred(parameters = 0)
class TripDetailPresenterV3 : TripDetailMvpPresenter {
    companion object

    private var disposable: Disposable? = null
    private var view: ITripDetailView? = null
    private var realm: Realm? = null
    private lateinit var viewModel: TripDetailXViewModel
    private var trackId: Long = 0
    private var isLocal = false
    private var localTrackId: Long = 0
    private var trackMapping: TrackV5DetailMapping? = null
    private var footprintDownloading = false
    private var uploading = false
    private var enrichmentApplied = false
    private var pendingWebTrackId: Long? = null

    /**
     * Encodes the local GPS points as geobuf, uploads them and then updates trip info and cover.
     */
    private fun updateGeobuf(
        webTrackId: Long,
        title: String?,
        description: String?,
        difficulty: String?,
        activity: String?,
        coverPath: String?
    ): ResponseTrackUpload? {
        // This method opens its own Realm instance and closes it on every exit: the two early
        // returns and the finally block. The track is a managed object, so its fields are read and
        // it is passed on before that close.
        val realm = SixfootRealm.getInstance().realm
        val track = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
        if (track == null) {
            realm.close()
            return null
        }
        // Points are sorted by time so the splitter receives them in recording order.
        val points = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", trackId)
            .sort("time", Sort.ASCENDING)
            .findAll()
        // A track with no GPS points sends no request and writes no file.
        if (points.isEmpty()) {
            realm.close()
            return null
        }
        val segments: List<TrackSegmentData> = TrackSegmentSplitter.split(points)
        val bytes = GeobufEncoder().encode(segments, track)
        // The cache file is named after the local trackId, not webTrackId. The finally block
        // deletes it whether or not the upload succeeds.
        val file = File(FilePathUtils.getTrackCachePath() + trackId + ".pbf")
        file.writeBytes(bytes)
        val timeZoneId = Calendar.getInstance().timeZone.id
        val client = createHttpClient()
        Trace.info(
            "TripDetailPresenter",
            "[updateGeobuf] webTrackId=$webTrackId difficulty=$difficulty localSportDifficult=${track.sportDifficult} activity=$activity"
        )
        // The geobuf request carries the trip info fields as well as the track file.
        val body = buildTripInfoBody(track, title, description, difficulty, activity, timeZoneId)
            .addFormDataPart("trackfile", "trackfile.pbf", file.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        val request = Request.Builder()
            .url(SixfootRetrofit.domain + "client2/trip/" + webTrackId + "/update/track_geobuf/")
            .post(body)
            .build()
        val coverFile = prepareCoverUploadFile(coverPath)
        try {
            val response = client.newCall(request).execute()
            val responseText = response.body?.string()
            val upload = parseTrackUploadResponse(responseText)
            Trace.info(
                "TripDetailPresenter",
                "[updateGeobuf] track_geobuf code=${response.code} ret=${upload?.ret} body=$responseText"
            )
            // Only an explicit ret=false stops here. A body that cannot be parsed gives null and
            // the steps continue, so null can also be the return value on success.
            if (upload != null && !upload.ret) {
                return null
            }
            // Trip info is sent only after the geobuf was accepted. A false result returns null
            // before any cover is uploaded.
            val updated = updateTripInfo(webTrackId, title, description, difficulty, activity, track.is_public, client)
            Trace.info("TripDetailPresenter", "[updateGeobuf] updateTripInfo result=$updated difficulty=$difficulty")
            if (!updated) {
                return null
            }
            // The cover is uploaded only when the prepared local path is non-empty and the file
            // exists.
            if (!TextUtils.isEmpty(coverFile.localPath) && File(coverFile.localPath ?: "").exists()) {
                updateTripCover(webTrackId, coverFile.localPath, client)
            }
            finishGeobufUpload(upload, webTrackId, client, track, coverFile)
            return upload
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        } finally {
            cleanUpCoverFile(coverFile)
            file.delete()
            realm.close()
        }
    }

    /**
     * The force flag is ignored, and this overload behaves the same as the six-argument one.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun updateGeobuf(
        webTrackId: Long,
        title: String?,
        description: String?,
        difficulty: String?,
        activity: String?,
        coverPath: String?,
        force: Boolean
    ): ResponseTrackUpload? {
        return updateGeobuf(webTrackId, title, description, difficulty, activity, coverPath)
    }

    private fun parseSegmentValue(value: String): Double {
        return TrackSegmentConstants.pbfSpeedLevelToPace(value)
    }

    private fun resolveSpeedStats(features: List<GeobufFeature>): TripSpeedStatsV8Result {
        return TripSpeedStatsV8Resolver.resolve(features)
    }

    private fun onSpeedStatsResolved(
        tripId: Long,
        webTrackId: Long,
        localTrackId: Long,
        storedAvgSpeed: Float,
        responseAvgSpeed: Float?,
        responseDistance: Float,
        responseDuration: Float,
        v8Result: TripSpeedStatsV8Result
    ) {
        applySpeedStats(tripId, webTrackId, localTrackId, storedAvgSpeed, responseAvgSpeed, responseDistance, responseDuration, v8Result, true)
    }

    private fun toWayPoints(result: GeobufResult): ResponseWayPoints {
        return geobufResultToWayPoints(result)
    }

    /**
     * Reads the stored postprocess payload, or the saved segmented GeoJSON when there is none.
     */
    private fun loadLocalInitialTrackEnrichment(localTrackId: Long): LocalInitialTrackEnrichment {
        // use() closes the Realm, so only the payload and the GeoJSON string leave the block. The
        // GeoJSON is read only when no postprocess payload is stored.
        val (payload, segmentedTrackGeoJson) = SixfootRealm.getInstance().realm.use { realm ->
            val payload: LocalTrackPostprocessPayload? = LocalTrackPostprocessor.loadPayload(localTrackId, realm)
            val segmentedTrackGeoJson = if (payload == null) {
                realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", localTrackId)
                    .findFirst()
                    ?.segmentedTrackGeoJson
            } else {
                null
            }
            payload to segmentedTrackGeoJson
        }
        // Blank GeoJSON, or a parse result with no features, becomes null and is treated the same
        // as no segmented track.
        val segmentedResult = segmentedTrackGeoJson
            ?.takeIf { !it.isBlank() }
            ?.let { parseGeobufResult(it) }
            ?.takeIf { it.featureList.isNotEmpty() }
        return LocalInitialTrackEnrichment(payload, segmentedResult)
    }

    private fun onLocalInitialEnrichmentLoaded(
        revision: LocalPostprocessSnapshotState.Revision,
        tripId: Long,
        localTrackId: Long,
        enrichment: LocalInitialTrackEnrichment
    ) {
        // The subscription has completed, so the handle is dropped.
        disposable = null
        // The result is discarded when the view is detached, the track is not local, or a newer
        // postprocess revision has replaced this one.
        if (view != null && isLocal && viewModel.isLocalPostprocessRevisionCurrent(revision)) {
            // If the view model rejects the payload, neither the segmented track update nor the
            // postprocess start happens.
            if (!viewModel.applyLocalPostprocessPayload(revision, enrichment.payload)) {
                return
            }
            enrichment.segmentedResult?.let { viewModel.updateSegmentedTrack(it) }
            val session: TrackDetailPerfSession = currentPerfSession()
            TrackDetailPerfTrace.log(
                session,
                "local_initial_enrichment",
                "end",
                tripId,
                mapOf(
                    "postprocess" to (enrichment.payload != null),
                    "segmentedFeatures" to (enrichment.segmentedResult?.featureList?.size ?: 0)
                )
            )
            // With no stored payload, postprocessing is started now to produce one.
            if (enrichment.payload == null) {
                startLocalPostprocess(localTrackId)
            }
        }
    }

    private fun onSpeedStatsFailed(
        tripId: Long,
        webTrackId: Long,
        localTrackId: Long,
        storedAvgSpeed: Float,
        responseAvgSpeed: Float?,
        responseDistance: Float,
        responseDuration: Float,
        e: Throwable
    ) {
        Trace.warn(
            "TripSpeedRepair",
            "v8 failed tripId=$tripId type=${e.javaClass.simpleName}; using local fallback"
        )
        // A null v8 result tells applySpeedStats to use the local fallback values.
        applySpeedStats(tripId, webTrackId, localTrackId, storedAvgSpeed, responseAvgSpeed, responseDistance, responseDuration, null, true)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun deleteRemoteFootprint(footprintId: Long, position: Int, force: Boolean) {
        SixfootFactory.getService(IServiceFootprint::class.java)
            .deleteFootprint(footprintId, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SixfootObservable<ResponseBase<*>>() {
                override fun onSuccess(base: ResponseBase<*>) {
                    // The request can finish after the view is detached, so the callbacks check
                    // the view first.
                    if (view != null) {
                        view?.hideLoading()
                        view?.onFootprintDeleted(position)
                    }
                }

                override fun onError() {
                    super.onError()
                    if (view != null) {
                        view?.hideLoading()
                        view?.onFootprintDeleteFailed()
                    }
                }

                override fun onFinish() {}
            })
    }

    private fun onLocalInitialEnrichmentFailed(
        revision: LocalPostprocessSnapshotState.Revision,
        localTrackId: Long,
        tripId: Long,
        e: Throwable
    ) {
        disposable = null
        // A failed load still starts postprocessing, but only while this revision is current. The
        // error is logged in either case.
        if (viewModel.isLocalPostprocessRevisionCurrent(revision)) {
            startLocalPostprocess(localTrackId)
        }
        TrackDetailPerfTrace.log(
            currentPerfSession(),
            "local_initial_enrichment",
            "error",
            tripId,
            mapOf("errorType" to e.javaClass.simpleName)
        )
        Trace.error("TripDetailPresenter", "[loadTripPoints] local enrichment unavailable", e)
    }

    @Throws(IOException::class)
    private fun updateTripCover(tripId: Long, coverPath: String?, client: OkHttpClient) {
        Trace.info("TripDetailPresenter", "[updateTripCover]")
        val uploadManager = UploadManager()
        // The compressed copy goes to a temp file named with the current millisecond time. This is
        // the file that is uploaded, not coverPath itself.
        val compressedPath = FilePathUtils.getTempFilePath(System.currentTimeMillis().toString() + ".jpg")
        val file = File(compressedPath)
        if (coverPath != null) {
            ImageUtils.saveCompressedBitmap(ImageUtils.decodeSampledBitmap(coverPath, 2048, 2048), compressedPath, 1024)
        }
        // The key has the form "tripcover/yyyy/MM/dd/HHmmss_XXXXX.jpg", where XXXXX is the first
        // five UUID characters in upper case.
        val coverKey = String.format(
            Locale.getDefault(),
            "tripcover/%s_%s.jpg",
            SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis())),
            UUID.randomUUID().toString().substring(0, 5).uppercase(Locale.getDefault())
        )
        // The trip record is pointed at the new key only when the storage upload reports success.
        if (ProUploadFootprintTaskQINIU.uploadToQINIU(client, uploadManager, file, coverKey, "image-sixfoot")) {
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("cover_key", coverKey)
                .build()
            val responseBody = client.newCall(
                Request.Builder()
                    .url(SixfootRetrofit.domain + "api/v3/trip/" + tripId + "/update/")
                    .post(body)
                    .build()
            ).execute().body
            LogUtils.d(responseBody?.string())
        }
    }

    /**
     * Deletes the footprint files of a track (and thumbnails of kind 1) and then their rows.
     */
    private fun deleteLocalFootprints(realm: Realm, trackId: Long) {
        // Files are removed first, while the rows still hold their paths. The rows are deleted
        // afterwards in one batch.
        for (footprint in realm.where(RMFootprintTable::class.java).equalTo("trackId", trackId).findAll()) {
            val localFilePath = footprint.localFilePath
            if (!TextUtils.isEmpty(localFilePath)) {
                val file = File(localFilePath ?: "")
                if (file.exists()) {
                    file.delete()
                }
                // Only kind 1 footprints have a thumbnail file, whose path is derived from the
                // main file path.
                if (footprint.kind == 1) {
                    val thumbnail = File(Tools.getThumbnailPath(localFilePath!!))
                    if (thumbnail.exists()) {
                        thumbnail.delete()
                    }
                }
            }
        }
        realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .deleteAllFromRealm()
    }

    fun refreshTrackStatus(trackId: Long, showTip: Boolean) {
        Single.fromCallable { queryTrackStatus(trackId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> onTrackStatusLoaded(trackId, showTip, result) }
    }

    fun checkExportReady(snapshot: RemoteTrackExportSnapshot?): Boolean {
        // A remote track can be exported only once route points are loaded. A local track always
        // passes this check.
        if (!isLocal && (snapshot == null || !snapshot.hasRoutePoints())) {
            view?.hideLoading()
            view?.showToast("轨迹数据尚未准备好，请稍后再试")
            return false
        }
        return true
    }

    /**
     * tripId may be either a local trackId or a webTrackId. A local id match wins, then a web id
     * match, otherwise tripId is returned unchanged.
     */
    fun resolveTrackId(realm: Realm, tripId: Long): Long {
        return realm.where(RMTrackTable::class.java)
            .equalTo("trackId", tripId)
            .findFirst()?.trackId
            ?: realm.where(RMTrackTable::class.java)
                .equalTo("webTrackId", tripId)
                .findFirst()?.trackId
            ?: tripId
    }

    /**
     * The order is the view model sport type, then the track's sportType, then the detail's
     * activity, and finally the on-foot tag.
     */
    fun getSportTag(): String {
        val sportType: SportType? = viewModel.sportType.value
        sportType?.tag?.let { return it }
        viewModel.track.value?.sportType?.let { return it }
        viewModel.trackDetail.value?.activity?.let { return it }
        return com.brivelin.sixfootPro.biz.record2.SportType.OnFoot.tag
    }

    fun getPointCount(): Int {
        if (isLocal) {
            val points: RealmResults<RMGpsPointTable>? = viewModel.gpsPoints.value
            val count = points?.size ?: 0
            // Fewer than two loaded points falls back to a database count, which may itself be 0
            // or 1.
            if (count >= 2) {
                return count
            }
            val realm = SixfootRealm.getInstance().realm
            val total = try {
                realm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", trackId)
                    .count()
            } finally {
                realm.close()
            }
            return total.toInt()
        }
        val count = viewModel.wayPoints.value?.data?.size ?: 0
        if (count >= 2) {
            return count
        }
        val realm = SixfootRealm.getInstance().realm
        val total = try {
            // Remote points are keyed by webTrackId, matched here against the trackId field.
            realm.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", trackId)
                .count()
        } finally {
            realm.close()
        }
        return total.toInt()
    }

    fun fillPlaceNames(webTrackId: Long, detail: ResponseTrackDetail) {
        // This uses the presenter's Realm and does nothing if it is null or no track matches.
        val track = realm?.where(RMTrackTable::class.java)
            ?.equalTo("webTrackId", webTrackId)
            ?.findFirst()
            ?: return
        // Server values win. Stored names only fill names that are null or blank.
        if (detail.start_place_name.isNullOrBlank()) {
            detail.start_place_name = track.startPlaceName
        }
        if (detail.end_place_name.isNullOrBlank()) {
            detail.end_place_name = track.endPlaceName
        }
    }

    @SuppressLint("CheckResult")
    fun asyncDownloadFootprintImage(trackId: Long) {
        Trace.info("TripDetailPresenter", "[asyncDownloadFootprintImage]")
        // A repeated request while a download is running only shows a toast.
        if (footprintDownloading) {
            Trace.info("TripDetailPresenter", "[asyncDownloadFootprintImage] ignored, already running")
            view?.showToast("正在下载文件，请稍等")
            return
        }
        footprintDownloading = true
        view?.showLoading("正在下载文件，请稍等")
        Single.fromCallable { downloadFootprintImages(trackId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onFootprintImagesDownloaded(it) }, { onFootprintImagesDownloadFailed(it) })
    }
}
