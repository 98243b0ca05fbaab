package com.brivelin.v3.detail.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.net.UserAgentGenerator
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.geobuf.GeobufFeature
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.gpx.geobuf.LatLngPoint
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentData
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentSplitter
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.Sort
import okhttp3.Request

@NBSInstrumented
class TripDetailPresenterV3 : TripDetailMvpPresenter {

    companion object {
        private const val SPEED_REPAIR_TAG = "TripSpeedRepair"
    }

    /**
     * Marks the footprints of the given track as pending, using a realm instance it opens and
     * closes itself.
     */
    fun markTrackFootprintsUnSynced(trackId: Long) {
        Trace.d("TripDetailPresenter", "[markTrackFootprintsUnSynced] trackId=$trackId")
        val realm = SixfootRealm.getInstance().realm
        try {
            realm.executeTransaction { markFootprintsPending(trackId, it) }
        } finally {
            realm.close()
        }
    }

    private var trackId: Long = 0L
    private var isLocal = false
    private var enrichmentApplied: Boolean = false
    private val pendingTrackIds = mutableSetOf<Long>()

    var footprintsSynced = false
    private var trackMapping: TrackV5DetailMapping? = null
    private var trackMappingApplied = false
    var view: ITripDetailView? = null
    var disposable: Disposable? = null
    private var pendingTrackId: Long? = null
    private var postprocessDisposable: Disposable? = null
    lateinit var viewModel: TripDetailXViewModel

    fun savePointsToLocal(ripper: ResponseWayPoints?, realm: Realm, trackId: Long) {
        savePointsInternal(ripper, realm, trackId, this::convertPointTime)
    }

    fun saveDownloadedPointsToLocal(ripper: ResponseWayPoints, realm: Realm, trackId: Long) {
        savePointsInternal(ripper, realm, trackId, this::convertDownloadedPointTime)
    }

    private fun savePointsInternal(
        ripper: ResponseWayPoints?,
        realm: Realm,
        trackId: Long,
        timeConverter: (Long) -> Long
    ) {
        Trace.d("TripDetailPresenter", "[savePointsToLocal]")
        // A null response or empty point list returns before any transaction starts, so the stored
        // points stay untouched.
        val points = ripper?.data ?: return
        if (CollectionUtils.isEmpty(points)) return
        val rmTrack = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId)
            .findFirst() as RMTrackTable?
        val segmentedTrackGeoJson = buildGeoJsonFromPoints(ripper, rmTrack?.sportType)

        beginRealmTransaction(realm)
        LocalTrackPostprocessor.reset(trackId, realm)

        // The stored GeoJSON is replaced only when the new value is non-blank and the track row
        // exists. Otherwise the old value is kept.
        if (!segmentedTrackGeoJson.isNullOrBlank() && rmTrack != null) {
            rmTrack.segmentedTrackGeoJson = segmentedTrackGeoJson
        }
        // 清除旧点
        realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll().deleteAllFromRealm()

        val model = ArrayList<RMGpsPointTable>(points.size)
        for (entry in points) {
            val gpsPoint = RMGpsPointTable()
            gpsPoint.setTime(timeConverter(entry[0].toLong()))
            gpsPoint.setLatitude(entry[1])
            gpsPoint.setLongitude(entry[2])
            gpsPoint.setAltitude(entry[3])
            // Incoming speed is divided by 3.6, the km/h to m/s factor, so an entry value of 36 is
            // stored as 10.
            gpsPoint.setSpeed((entry[4] / 3.6f).toFloat())
            // Columns 5 and 6 are optional. Shorter entries get 0 for distance and flag.
            gpsPoint.setDistance(entry.getOrNull(5)?.toFloat() ?: 0f)
            gpsPoint.setFlag(entry.getOrNull(6) ?: 0.0)
            gpsPoint.setTrackId(trackId)
            model.add(gpsPoint)
        }
        realm.copyToRealm(model)
    }

    fun saveLastReferenceTrackId(context: Context) {
        EasySharePreference.saveCommonLong(context, "last_reference_map_trackId", trackId)
    }

    fun updateFavoriteCount(trackId: Long, isFavorite: Boolean) {
        val detail = viewModel.trackDetail.value
        // A missing detail or a negative count is shown as 0. Nothing is updated unless the view
        // is a TripDetailActivityV3.
        val favoriteTimes = detail?.favorite_times?.coerceAtLeast(0) ?: 0
        val activity = view as? TripDetailActivityV3 ?: return
        activity.updateFavoriteState(trackId, isFavorite, favoriteTimes)
    }

    private fun fetchTrackPbf(trackId: Long): TrackPbfPayload? {
        val client = createHttpClient(readTimeout = 1L)
        val req = buildRequest()
            .z("${SixfootRetrofit.domain}v4/api/trip/$trackId/trackpbf?speed_type=m")
            .e()
            .b()
        val response = client.b(req).execute()
        if (!response.F()) {
            val code = response.w()
            // A 404 or 410 schedules retryLoadTrack on the main looper. The caller still gets null
            // right away.
            if (code == 404 || code == 410) {
                Handler(Looper.getMainLooper()).post { retryLoadTrack(this@TripDetailPresenterV3, trackId) }
            }
            return null
        }
        val contentType = response.B("Content-Type").orEmpty()
        val bytes = response.s()?.bytes() ?: return null
        // Only json or text content types are decoded as UTF-8. A binary body keeps asText null
        // and is passed on as bytes alone.
        val text = if (contentType.contains("json") || contentType.contains("text")) {
            bytes.toString(Charsets.UTF_8)
        } else {
            null
        }
        return TrackPbfPayload(bytes = bytes, asText = text, contentType = contentType)
    }

    fun saveSegmentedTrackGeoJson(result: GeobufResult, trackId: Long) {
        val realm = SixfootRealm.getInstance().realm
        // The incoming id is passed through resolveTrackId before any lookup.
        val actualTrackId = resolveTrackId(realm, trackId)
        val geoJson = toGeoJson(result)
        beginRealmTransaction(realm)
        val rmTrack = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", actualTrackId)
            .findFirst() as RMTrackTable?
        rmTrack?.segmentedTrackGeoJson = geoJson
        realm.commitTransaction()
        realm.close()
    }

    fun saveGeobufToLocal(result: GeobufResult, trackId: Long) {
        val realm = SixfootRealm.getInstance().realm
        val actualTrackId = resolveTrackId(realm, trackId)

        beginRealmTransaction(realm)
        LocalTrackPostprocessor.reset(actualTrackId, realm)

        realm.where(RMGpsPointTable::class.java).equalTo("trackId", actualTrackId).findAll().deleteAllFromRealm()

        val points = mutableListOf<RMGpsPointTable>()
        for (feature in result.featureList) {
            for ((index, coord) in feature.coordinates.withIndex()) {
                val gpsPoint = RMGpsPointTable()
                gpsPoint.setTrackId(actualTrackId)
                gpsPoint.setLatitude(coord.latitude)
                gpsPoint.setLongitude(coord.longitude)
                // Per-point arrays may be shorter than the coordinate list. Missing values default
                // to 0, and a missing line type falls back to the feature-wide lineType.
                gpsPoint.setAltitude(feature.elevations.getOrNull(index) ?: 0.0)
                gpsPoint.setSpeed((feature.speeds.getOrNull(index) ?: 0.0).toFloat())
                // Timestamps and distances are multiplied by 1000, mirroring loadTrackGeobuf,
                // which divides both by 1000. A timestamp of 1700 becomes 1700000 and a distance
                // of 1.5 becomes 1500.
                gpsPoint.setTime((feature.timestamps.getOrNull(index)?.toLong() ?: 0L) * 1000)
                gpsPoint.setDistance(((feature.distances.getOrNull(index) ?: 0.0) * 1000).toFloat())
                gpsPoint.setFlag(parseSegmentValue(feature.lineTypes.getOrElse(index) { feature.lineType }))
                points.add(gpsPoint)
            }
        }
        realm.copyToRealm(points)
        realm.commitTransaction()
        realm.close()
    }

    fun toGeoJson(result: GeobufResult): String {
        val featureList = result.featureList.map { feature ->
            mapOf(
                "type" to "Feature",
                "geometry" to mapOf(
                    "type" to "LineString",
                    "coordinates" to feature.coordinates.map { listOf(it.longitude, it.latitude) }
                ),
                "properties" to mapOf(
                    "line_type" to feature.lineTypes.ifEmpty { listOf(feature.lineType) },
                    "timestamp" to feature.timestamps,
                    "speed" to feature.speeds,
                    "distance" to feature.distances,
                    "elevation" to feature.elevations,
                    "accuracy" to feature.accuracy
                )
            )
        }

        // The summary key is left out entirely when the map is null or empty.
        val summary = result.summaryMap?.takeIf { it.isNotEmpty() }
        val payload = mutableMapOf<String, Any?>(
            "type" to "FeatureCollection",
            "features" to featureList
        )
        if (summary != null) {
            payload["summary"] = summary
        }

        return GsonSingleton.getGson().toJson(payload)
    }

    fun startNavigation(activity: Activity, trackId: Long) {
        AnalyticsUtil.trackButtonClick("导航", "轨迹详情V3")

        // This compares against the presenter's trackId field, not the trackId argument.
        if (NavigationStore.id == this.trackId) {
            ToastGlobal.showToast("该轨迹正在导航中，请先停止导航！")
            return
        }
        // Fewer than two points cannot form a route to navigate.
        if (getPointCount() < 2) {
            ToastGlobal.showToast("暂无轨迹点数据")
            return
        }

        val sportTag = getSportTag()
        val doNavigate = { requestLocationThenNavigate(activity, this, sportTag, trackId) }
        // Local tracks skip the remote existence check and navigate at once.
        if (isLocal) {
            doNavigate()
            return
        }
        view?.showLoading("准备导航...")
        // The existence check runs on the io scheduler, and its result is handled on the main
        // thread. The loading indicator is hidden on both success and error.
        Single.fromCallable { checkTrackExists(this) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Boolean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(hasData: Boolean) {
                    view?.hideLoading()
                    if (hasData) doNavigate()
                    else ToastGlobal.showToast("请等待轨迹加载完成")
                }
                override fun onError(e: Throwable) {
                    view?.hideLoading()
                    ToastGlobal.showToast("准备导航失败")
                }
            })
    }

    @SuppressLint("CheckResult")

    fun asyncSaveTrip(isDownloadTrip: Boolean, useNet: Boolean) {
        Trace.d("TripDetailPresenter", "[asyncSaveTripToDB]")
        // footprintsSynced is set before the background save starts. Any call made while it is
        // true is refused with a message instead of starting a second save.
        val book = footprintsSynced
        if (book) {
            Trace.d("TripDetailPresenter", "[asyncSaveTripToDB] ignored, already running")
            view?.showMessage("正在下载行程，请稍等")
            return
        }
        footprintsSynced = true
        view?.showLoading("正在下载行程，请稍等")

        Single.fromCallable { this.asyncSaveTripToDb(this, isDownloadTrip) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { success -> this.onSaveResult(this, useNet, success) },
                { e -> this.onSaveFailed(this, e) }
            )
    }

    /**
     * 异步触发本地后处理；同一时刻仅允许一个任务，已有任务在处理时本次调用被忽略。
     */
    private fun startLocalPostprocess(trackId: Long) {
        // A non-positive id, or a job already marked pending, makes this call a no-op.
        if (trackId <= 0L || pendingTrackId != null) return
        val detail = viewModel.requestLocalPostprocess(trackId) ?: return
        // The pending mark is set only after the view model returns a detail. A null detail leaves
        // no mark behind, so a later call can still start.
        pendingTrackId = trackId
        val startMs = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(
            session = getPerfSession(),
            scope = "local_postprocess",
            phase = "start",
            attrs = mapOf("trackId" to trackId)
        )
        postprocessDisposable = Completable.fromAction {
            postprocessLocalTrack(trackId)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action { onLocalPostprocessDone(this, detail, trackId, startMs) },
                { e -> onLoadTripPointsError(this, detail, startMs, trackId, e) }
            )
    }

    private fun fetchTrackJson(trackId: Long, isLocalFallback: Boolean): TrackJsonResult {
        val client = createHttpClient(readTimeout = 1L)
        val url = buildString {
            append(SixfootRetrofit.domain)
            append("client2/")
            append("trip")
            append("/")
            append(trackId)
            append("/trackjson/")
            // For the local fallback, the current time is appended as a query value so each
            // request URL differs.
            if (isLocalFallback) {
                append("?_t=")
                append(System.currentTimeMillis())
            }
        }
        val req = buildRequest().z(url).e().b()
        val response = client.b(req).execute()
        // A failed response carries only its status code. A successful one with an empty body also
        // yields null waypoints.
        if (!response.F()) return TrackJsonResult(null, response.w())
        val json = response.s()?.string()
        val waypoints = if (json.isNullOrEmpty()) null
        else GsonSingleton.getGson().fromJson(json, ResponseWayPoints::class.java)
        return TrackJsonResult(waypoints, response.w())
    }

    /**
     * 由本地轨迹点按分段构建 GeobufResult；全部为 normal 分段时返回 null。
     */
    fun loadTrackGeobuf(webTrackId: Long): GeobufResult? {
        val realm = SixfootRealm.getInstance().realm
        try {
            // The row is found by webTrackId, and its points are then read by that row's local
            // trackId.
            val rmTrack = realm.where(RMTrackTable::class.java).equalTo("webTrackId", webTrackId)
                .findFirst() as RMTrackTable? ?: return null
            // Points are sorted by ascending time so the segments follow recording order.
            val gpsPoints = realm.where(RMGpsPointTable::class.java).equalTo("trackId", rmTrack.trackId)
                .sort("time", Sort.ASCENDING).findAll()
            if (gpsPoints.isEmpty()) return null
            val segments: List<TrackSegmentData> = TrackSegmentSplitter.split(gpsPoints)
            if (segments.isEmpty() || segments.all { it.lineType == "normal" }) return null

            val features = ArrayList<GeobufFeature>()
            for (segment in segments) {
                // LatLngPoint takes longitude first and latitude second here.
                val coords = segment.points.map { LatLngPoint(it.longitude, it.latitude) }
                val feature = if (coords.isEmpty()) {
                    null
                } else {
                    GeobufFeature(
                        segment.lineType,
                        coords,
                        segment.points.map { it.time / 1000 },
                        segment.points.map { it.speed.toDouble() },
                        segment.points.map { it.distance / 1000.0 },
                        segment.points.map { it.altitude },
                        0
                    )
                }
                if (feature != null) {
                    features.add(feature)
                }
            }
            if (features.isEmpty()) return null
            return GeobufResult(features, null)
        } finally {
            realm.close()
        }
    }

    /**
     * 按 trackId（找不到时按 webTrackId）校正轨迹线颜色。
     */
    private fun ensureTrackColors(realm: Realm, trackId: Long) {
        val rmTrack = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst() as RMTrackTable?
            ?: realm.where(RMTrackTable::class.java).equalTo("webTrackId", trackId).findFirst() as RMTrackTable?
            ?: return
        val (lineColor, randomColor) = TrackOverlayColorManager.resolveColors(rmTrack.trackLineColor, rmTrack.randomColor)
        rmTrack.trackLineColor = lineColor
        rmTrack.randomColor = randomColor
    }

    private fun buildRequest(): Request.Builder {
        val builder = Request.Builder()
            .a("User-Agent", UserAgentGenerator.generateSixFootUA())
            .a("Refer", "www.trailapp.example")
        val userInfo = UserInfoInstance.instance
        // Guests, and users without a session id, send no session; other users send the id both as
        // a cookie and as a header.
        if (!userInfo.isGuestUser) {
            val sid = userInfo.userInfo?.session_id
            if (!sid.isNullOrEmpty()) {
                builder.a("Cookie", "sessionid=$sid")
                builder.a("sessionid", sid)
            }
        }
        return builder
    }

}
