package com.brivelin.v3.detail.presenter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.http.response.ResponseBase
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessPayload
import com.brivelin.sixfootPro.utils.RoutePlanningAddressResolver
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.velrolor.osm.util.GeoPoint

@NBSInstrumented
class TripDetailPresenterV3
    :
    TripDetailMvpPresenter {
    var view: ITripDetailView? = null
    lateinit var viewModel: TripDetailXViewModel
    var realm: Realm? = null
    var disposable: Disposable? = null
    var trackMapping: TrackV5DetailMapping? = null

    var trackId: Long = 0
    var localTrackId: Long = 0

    var isLocal: Boolean = false
    var footprintDownloading: Boolean = false
    var footprintsSynced: Boolean = false
    var uploading: Boolean = false
    var endpointPlaceEnrichmentStarted: Boolean = false

    // Guest users are sent to the login flow instead, and the track's sync flag is left unchanged.
    override fun upload(context: AppCompatActivity, private: Boolean) {
        if (UserInfoInstance.instance.isGuestUser) {
            SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap())
            return
        }
        TrackSyncRuntime.setTrackFlag(trackId, private)
    }

    fun updateCollected(collected: Boolean) {
        val trip = viewModel.trackLiveData.value
        if (trip != null) {
            // The trip is changed only after the transaction begins, because Realm accepts changes
            // to a managed object only inside a write transaction.
            beginRealmTransaction(realm)
            trip.collected = collected
            realm?.commitTransaction()
            viewModel.updateTrack(trip)
        }
    }

    fun saveTrackPoints(
        realm: Realm,
        points: ResponseWayPoints?,
        trackJsonObject: ResponseTrackDetail,
        footprints: List<ResponseFootprintDetail>
    ): Boolean {
        // On empty or missing points the method returns before touching storage, so any stored
        // points and footprints are kept.
        if (points == null || points.data.isNullOrEmpty()) {
            view?.showToast("轨迹点加载失败，请重新加载")
            return false
        }

        val remoteTrack = realm
            .where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", trackId)
            .findFirst()
        if (remoteTrack == null) {
            realm.copyToRealm(
                RMRemoteTrackTable().apply {
                    webTrackId = trackId
                    setInfoJson(trackJsonObject)
                    lastVisitTime = System.currentTimeMillis()
                }
            )
        } else {
            // An existing row keeps its community stats. A new row is stamped with the current
            // visit time.
            remoteTrack.setInfoJsonPreservingCommunityStats(trackJsonObject)
        }

        // Old points and footprints for this track are deleted before inserting, so reloading a
        // track replaces them instead of duplicating them.
        realm.where(RMRemotePointTable::class.java)
            .equalTo("webTrackId", trackId)
            .findAll()
            .deleteAllFromRealm()
        realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .deleteAllFromRealm()

        val travelistCoordinates = points.data
        val chunkSize = 500
        // Points are inserted in chunks with a short pause between chunks
        for (i in travelistCoordinates.indices step chunkSize) {
            val end = (i + chunkSize).coerceAtMost(travelistCoordinates.size)
            for (j in i until end) {
                val travelistCoordinate = travelistCoordinates[j]
                val trackPointObject = RMRemotePointTable().apply {
                    // Point layout is [seconds, lat, lon, alt, speed km/h, distance?, flag?].
                    // Indices 5 and 6 may be absent and default to 0.0.
                    time = (travelistCoordinate[0].toLong() * 1000)
                    latitude = travelistCoordinate[1]
                    longitude = travelistCoordinate[2]
                    altitude = travelistCoordinate[3]
                    distance = travelistCoordinate.getOrNull(5) ?: 0.0
                    // points 接口返回速度为 km/h，这里保持模型口径为 m/s
                    speed = (travelistCoordinate[4] / 3.6f).toFloat()
                    flag = travelistCoordinate.getOrNull(6) ?: 0.0
                    webTrackId = trackId
                }
                realm.copyToRealm(trackPointObject)
            }
            if (end < travelistCoordinates.size) {
                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    return false
                }
            }
        }

        saveFootprints(trackId, footprints, realm, false)
        assignTrackColors(realm, trackId)
        return true
    }

    fun updateLocalTripInfo(
        start: Long,
        end: Long,
        trackJsonObject: ResponseTrackDetail?,
        tripLocal: RMTrackTable?,
        isPublic: Boolean
    ) {
        Trace.log("TripDetailPresenter", "[updateLocalTripInfo]")
        // Nothing is written unless both the server detail and the local row are present.
        if (trackJsonObject != null && tripLocal != null) {
            TripDetailLocalTrackMerger.toRemoteFields(
                trackJsonObject = trackJsonObject,
                fallbackStartTime = start,
                fallbackEndTime = end,
                duration = computeDurationMs(trackJsonObject),
                isPublic = isPublic,
                currentStartPlaceName = tripLocal.startPlaceName,
                currentEndPlaceName = tripLocal.endPlaceName
            )?.let { remoteFields ->
                tripLocal.startPlaceName = remoteFields.startPlaceName
                tripLocal.endPlaceName = remoteFields.endPlaceName
                tripLocal.is_public = remoteFields.isPublic
                tripLocal.description = remoteFields.description
                tripLocal.sportDifficult = remoteFields.sportDifficulty
                tripLocal.sportType = remoteFields.sportType
                tripLocal.source = remoteFields.source
                tripLocal.name = remoteFields.name
                tripLocal.coverImage = remoteFields.coverImage2
                tripLocal.startTime = remoteFields.startTime
                tripLocal.endTime = remoteFields.endTime
                tripLocal.duration = remoteFields.duration
                tripLocal.accumulateDownhill = remoteFields.accumulateDownhill2
                tripLocal.accumulateUphill = remoteFields.accumulateUphill2
                tripLocal.elevationMax = remoteFields.elevationMax
                tripLocal.elevationMin = remoteFields.elevationMin
                tripLocal.speedMax = remoteFields.speedMax
                tripLocal.moveDuration = remoteFields.moveDuration
                tripLocal.distance = remoteFields.distance
                tripLocal.speedAvg = remoteFields.speedAvg
                tripLocal.speedPace = remoteFields.speedPace
            }

            // For a local track, the local collected state wins over the server's is_collected.
            if (!isLocal) {
                tripLocal.collected = trackJsonObject.is_collected
            }
            // These are set even when the merger returns null.
            tripLocal.creatorId = UserInfoInstance.instance.userInfo.user_id
            tripLocal.webTrackId = trackJsonObject.id
        }
    }

    // Returns a copy with at least 7 slots so the flag at index 6 can be written; the input array
    // is not modified. Example: a 5-element array becomes 7 elements, with index 5 filled as 0.0
    // and index 6 set to flag.
    fun withFlag(values: DoubleArray, flag: Double): DoubleArray {
        val target = when {
            values.size > 6 -> values.copyOf(values.size)
            else -> values.copyOf(7)
        }
        target[6] = flag
        return target
    }

    fun resolvePlaceName(point: GeoPoint, context: Context?): String? {
        val address = RoutePlanningAddressResolver.resolveWithAdminFallback(point, context)
        val displayName = address.label.trim()
        // Null means no usable name: either only a coordinate fallback was found, or the label is
        // empty or one of the generic endpoint labels. Callers can then keep the name they already
        // have.
        return if (!address.usedCoordinateFallback) {
            displayName
                .takeIf { it.isNotEmpty() && it != "路线起点" && it != "路线终点" }
        } else {
            null
        }
    }

    fun enrichEndpointPlaceNames(targetTrackId: Long) {
        // The flag is set before the async work starts and is not reset on failure, so each
        // presenter runs the lookup at most once.
        if (endpointPlaceEnrichmentStarted) {
            return
        }
        val applicationContext = (view as? Context)?.applicationContext
            ?: SixfootApp.getInstance().applicationContext
        endpointPlaceEnrichmentStarted = true
        val startedAt = TrackDetailPerfTrace.nowMs()
        TrackDetailPerfTrace.mark(perfSession(), "endpoint_place_enrichment", "start")
        // Geocoding and saving run on the IO scheduler. Results are delivered on the main thread.
        Single.fromCallable { resolveAndSaveEndpointPlaceNames(this, applicationContext, targetTrackId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> onEndpointPlaceNamesResolved(this, startedAt, targetTrackId, result) },
                { error -> onEndpointPlaceNamesFailed(this, startedAt, targetTrackId, error) }
            )
    }

    fun updateTripInfo(
        webTrackId: Long,
        title: String,
        story: String,
        difficulty: String,
        sportsType: String,
        isPublic: Int,
        okHttpClient: OkHttpClient
    ): Boolean {
        // Example: "sport_type_run" becomes "run". A blank type becomes "other" and a blank
        // difficulty becomes "easy".
        val sports = sportsType.replace("sport_type_", "").ifBlank { "other" }
        val difficultyValue = difficulty.ifBlank { "easy" }
        Trace.log(
            "TripDetailPresenter",
            "[updateTripInfo] webTrackId=$webTrackId difficulty=$difficulty normalizedDifficulty=$difficultyValue activity=$sports"
        )
        val body = FormBody.Builder()
            .a("title", title)
            .a("activity", sports)
            .a("difficulty", difficultyValue)
            .a("story", story)
            .a("is_public", isPublic.toString())
            .a("info_last_update", (System.currentTimeMillis() / 1000).toString())
            .build()
        val request = Request.Builder()
            .z("${SixfootRetrofit.domain}client2/trip/$webTrackId/update/info/")
            .p(body)
            .build()
        return try {
            // OkHttp's execute() blocks, so this method must not run on the main thread.
            val response = okHttpClient.newCall(request).execute()
            val bodyString = response.body?.string()
            val responseBase = GsonSingleton.getGson().fromJson(
                bodyString,
                ResponseBase::class.java
            )
            // Success requires both the HTTP check and the body's success flag. An unparsable or
            // empty body counts as failure.
            val success = response.F() && responseBase?.success == true
            Trace.log(
                "TripDetailPresenter",
                "[updateTripInfo] code=${response.code} success=$success difficulty=$difficultyValue body=$bodyString"
            )
            success
        } catch (e: Exception) {
            Trace.log(
                "TripDetailPresenter",
                "[updateTripInfo] exception difficulty=$difficultyValue error=${e.message}"
            )
            // Any exception, including network errors, is reported as false instead of being
            // thrown.
            false
        }
    }

    data class ResolvedEndpointPlaceNames(
        val start: String?,
        val end: String?
    )

    data class CoverUploadFile(
        val path: String?,
        val deleteAfterUse: Boolean = false
    )

    data class LocalInitialTrackEnrichment(
        val postprocessPayload: LocalTrackPostprocessPayload?,
        val segmentedTrack: GeobufResult?
    )

    data class TrackPbfPayload(
        val pbfBytes: ByteArray? = null,
        val textBody: String? = null,
        val contentType: String = ""
    )

    data class TrackJsonResult(
        val wayPoints: ResponseWayPoints?,
        val httpCode: Int
    )

    companion object
}
