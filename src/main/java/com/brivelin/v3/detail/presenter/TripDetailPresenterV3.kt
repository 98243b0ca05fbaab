package com.brivelin.v3.detail.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.beans.Weather
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.ExportSixFootCSVUtils
import com.brivelin.sixfootPro.gpx.geobuf.GeobufDecoder
import com.brivelin.sixfootPro.gpx.geobuf.GeobufEncoder
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentSplitter
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.LogUtils
import com.brivelin.sixfootPro.utils.RoutePlanningAddressResolver
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v3.detail.mananger.TrackSegmentManager
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.Sort
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.velrolor.osm.util.GeoPoint
import java.io.File
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.math.floor

@NBSInstrumented
class TripDetailPresenterV3(
    private var view: ITripDetailView?,
    private var viewModel: TripDetailXViewModel,
    private var realm: Realm?
) : TripDetailMvpPresenter {

    companion object {
        const val TAG = "TripDetailPresenter"
        const val SPEED_REPAIR_TAG = "TripSpeedRepair"
    }

    /**
     * 本地asTripTable的id
     */
    var trackId: Long = 0
    var isLocal: Boolean = false
        private set
    private var localTrackId: Long = 0
    /**
     * 是否是连续记录
     */
    internal var continuingRecord = false
    var footprintsSynced = false
    private var footprintDownloading = false
    private var uploading = false
    private var enriching = false
    private var trackMapping: TrackV5DetailMapping? = null
    private var enrichmentApplied = false
    /** 等待轨迹后处理完成的临时 trackId */
    private var pendingTrackId: Long? = null
    private var postprocessDisposable: Disposable? = null
    private var disposable: Disposable? = null
    private var exportDisposable: Disposable? = null
    /** 当前正在加载 PBF 的 trackId */
    private val pendingTrackIds: MutableSet<Long> = Collections.synchronizedSet(mutableSetOf())

    init {
        // Without a track id from the view model, trackId stays 0.
        this.trackId = viewModel.getTrackId() ?: 0L
        this.isLocal = viewModel.isLocalTrack()
        Trace.log(TAG, "init: trackId=$trackId,isLocal=$isLocal")
    }

    /**
     * 删除本地轨迹及其轨迹点、参考轨迹数据
     */
    private fun deleteLocalTrackData(realm: Realm?, trackId: Long) {
        // A null Realm makes this a no-op. Otherwise the caller must be inside a write
        // transaction, because Realm only allows deleteAllFromRealm there.
        if (realm == null) return
        // Runs before any rows are deleted, so it still sees this track's data.
        deleteFootprintFiles(realm, trackId)
        realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll().deleteAllFromRealm()
        realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findAll().deleteAllFromRealm()
        realm.where(RMReferenceTrackTable::class.java).equalTo("trackId", trackId).findAll().deleteAllFromRealm()
    }

    /**
     * 补全起终点地名，地名有变化时返回 true
     */
    private fun resolveEndpointPlaceNames(context: Context?, trackId: Long): Boolean {
        // The Realm is closed before any geocoding, so only plain values leave this block.
        // Coordinates become micro-degrees: a latitude of 39.9042 becomes 39904200.
        val endpoints = SixfootRealm.getInstance().realm.use { realm ->
            val table = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
                ?: return@use null
            val resolveStart = RoutePlanningAddressResolver.shouldResolveLabel(table.startPlaceName)
            val resolveEnd = RoutePlanningAddressResolver.shouldResolveLabel(table.endPlaceName)
            if (!resolveStart && !resolveEnd) return@use null
            val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
                .sort("time", Sort.ASCENDING).findAll()
            // A track with no points yields no change (false), even if its labels need resolving.
            val first = points.firstOrNull() ?: return@use null
            val last = points.lastOrNull() ?: return@use null
            Triple(
                resolveStart to resolveEnd,
                GeoPoint((first.latitude * 1E6).toInt(), (first.longitude * 1E6).toInt()),
                GeoPoint((last.latitude * 1E6).toInt(), (last.longitude * 1E6).toInt())
            )
        } ?: return false
        // Context must be non-null whenever at least one endpoint label needs resolving. It is
        // only dereferenced for the side being resolved.
        val startName = if (endpoints.first.first) resolvePlaceName(endpoints.second, context!!) else null
        val endName = if (endpoints.first.second) resolvePlaceName(endpoints.third, context!!) else null
        return evaluateTripSpeedRepair(trackId, ResolvedEndpointPlaceNames(startName, endName))
    }

    /**
     * 以 CSV 文件上传轨迹
     */
    private fun uploadCsv(
        title: String,
        story: String,
        difficulty: String,
        activity: String,
        coverPath: String
    ): ResponseTrackUpload? {
        val csvFile = File(FilePathUtils.getTempDirPath() + trackId + ".csv")
        ExportSixFootCSVUtils.exportTrack(csvFile, trackId)
        val timeZoneId = Calendar.getInstance().timeZone.id
        val unit = TimeUnit.MINUTES
        // Connect fails after 10 seconds, while read and write allow 2 minutes each for the file
        // upload.
        val builder = OkHttpClient.Builder()
            .addInterceptor(SixfootRetrofit.CacheInterceptor)
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(2L, unit)
            .writeTimeout(2L, unit)
        val client = NBSOkHttp3Instrumentation.builderInit(builder)
        val realm = SixfootRealm.getInstance().realm
        val table = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
        // No try/finally covers these early exits, so each one closes the Realm itself.
        if (table == null) {
            realm.close()
            return null
        }
        val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .sort("time", Sort.ASCENDING).findAll()
        // The min/max queries yield null with no points, hence the 0.0 fallback. The empty check
        // below returns before such zeros are sent.
        val latMin = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .min("latitude")?.toDouble() ?: 0.0
        val lonMin = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .min("longitude")?.toDouble() ?: 0.0
        val latMax = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .max("latitude")?.toDouble() ?: 0.0
        val lonMax = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .max("longitude")?.toDouble() ?: 0.0
        if (points.isEmpty()) {
            realm.close()
            return null
        }
        val first = points.first()
        val last = points.last()
        if (first == null || last == null) {
            realm.close()
            return null
        }
        val pointCount = points.size
        val segments1km = TrackSegmentManager.buildSegments(points, 1, trackId)
        val segments5km = TrackSegmentManager.buildSegments(points, 5, trackId)
        val segments10km = TrackSegmentManager.buildSegments(points, 10, trackId)
        val weatherTable = table.weatherTable
        val trackData = GsonSingleton.getGson().toJsonTree(
            mapOf(
                "segment_1km" to segments1km,
                "segment_5km" to segments5km,
                "segment_10km" to segments10km
            )
        )
        if (weatherTable != null) {
            trackData.asJsonObject.add(
                "weather",
                GsonSingleton.getGson().toJsonTree(
                    Weather(
                        weatherTable.province, weatherTable.city, weatherTable.adcode,
                        weatherTable.weather, weatherTable.temperature, weatherTable.winddirection,
                        weatherTable.windpower, weatherTable.humidity, weatherTable.reporttime
                    )
                )
            )
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("is_public", table.is_public.toString())
            .addFormDataPart("title", title)
            .addFormDataPart("activity", activity)
            .addFormDataPart("difficulty", difficulty)
            .addFormDataPart("story", story)
            .addFormDataPart("device", "android_client")
            .addFormDataPart("timezone", timeZoneId)
            .addFormDataPart("length", TrackDataFormater.formatDistanceKm(table.distance))
            .addFormDataPart("duration", table.duration.toString())
            .addFormDataPart("accum_uphill", floor(table.accumulateUphill.toDouble()).toInt().toString())
            .addFormDataPart("accum_downhill", floor(table.accumulateDownhill.toDouble()).toInt().toString())
            .addFormDataPart("speed_max", (table.speedMax * 3.6).toString())
            .addFormDataPart("elevation_min", table.elevationMin.toInt().toString())
            .addFormDataPart("elevation_max", table.elevationMax.toInt().toString())
            .addFormDataPart("point_count", pointCount.toString())
            .addFormDataPart("avgc", TrackDataFormater.formatSpeed(table.speedAvg))
            .addFormDataPart("pace", table.speedPace.toString())
            .addFormDataPart("lat_min", latMin.toString())
            .addFormDataPart("lon_min", lonMin.toString())
            .addFormDataPart("lat_max", latMax.toString())
            .addFormDataPart("lon_max", lonMax.toString())
            .addFormDataPart("move_duration", (table.moveDuration / 1000L).toString())
            .addFormDataPart("start_place_lat", first.latitude.toString())
            .addFormDataPart("start_place_lon", first.longitude.toString())
            .addFormDataPart("end_place_lat", last.latitude.toString())
            .addFormDataPart("end_place_lon", last.longitude.toString())
            .addFormDataPart("occurtime", (table.startTime / 1000L).toString())
            .addFormDataPart("track_data", trackData.toString())
            .addFormDataPart("trackfile", "track.csv", csvFile.asRequestBody("multipart/form-data".toMediaType()))
            .build()
        val request = Request.Builder().url(SixfootRetrofit.domain + "api/v3/trip/create/").post(body).build()
        try {
            LogX.d("BindRecordServiceActivity", "\u3010\u7528\u6237\u4e0a\u4f20\u8f68\u8ff9\u4fe1\u606f\u3011\uff1a$pointCount")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val coverFile = buildCoverFile(coverPath)
        val upload = try {
            val responseText = client.newCall(request).execute().body?.string()
            val parsed = parseUploadResponse(responseText)
            // The cover is updated only after a successful create and only if the cover file
            // exists on disk.
            if (parsed != null && parsed.ret && !TextUtils.isEmpty(coverFile.path) &&
                File(coverFile.path ?: "").exists()
            ) {
                updateTripCover(parsed.id, coverFile.path, client)
            }
            uploadTrackAndCover(parsed, parsed?.id ?: 0L, client, table, coverFile)
            csvFile.deleteOnExit()
            LogUtils.d(responseText)
            parsed
        } catch (e: Throwable) {
            e.printStackTrace()
            // Returning from catch still runs finally, so the cover file is removed and the Realm
            // closed on failure too.
            return null
        } finally {
            // table and points are live Realm objects, so the Realm may only close after the
            // request has used them.
            deleteCoverFile(coverFile)
            realm.close()
        }
        return upload
    }

    private fun showLoadingView(view: ITripDetailView) {
        Trace.log(TAG, "deleteLocalTrip showLoadingView on UI thread")
        view.showLoading()
    }

    /**
     * 下载 PBF 并解码显示轨迹，失败时回退到 JSON
     */
    private fun loadTrackFromPbf(trackId: Long): Boolean {
        try {
            val payload = fetchTrackPbf(trackId)
            val bytes = payload?.bytes
            val text = payload?.text
            if (bytes != null && bytes.isNotEmpty()) {
                val result = GeobufDecoder().decode(bytes)
                if (result.featureList.isNotEmpty()) {
                    // When isNormalSegment reports true, the decoded result is neither saved nor
                    // shown. The points are dispatched instead, tagged "pbf_suspicious".
                    if (isNormalSegment(result)) {
                        return dispatchGeobufPoints(trackId, "pbf_suspicious")
                    }
                    saveGeobufToLocal(result, trackId)
                    saveSegmentedTrackGeoJson(result, trackId)
                    val points = toWayPoints(result)
                    // Results are applied on the main thread through the main Looper, since this
                    // method returns before they are shown.
                    Handler(Looper.getMainLooper()).post { applyTrackResult(result, points) }
                    return true
                }
            }
            // The text payload is used only when there are no bytes or the bytes decoded to no
            // features.
            if (!text.isNullOrBlank()) {
                val result = parseGeobufJson(text)
                if (result != null && result.featureList.isNotEmpty()) {
                    saveGeobufToLocal(result, trackId)
                    saveSegmentedTrackGeoJson(result, trackId)
                    val points = toWayPoints(result)
                    Handler(Looper.getMainLooper()).post { applyTrackResultAgain(result, points) }
                    return true
                }
            }
        } catch (e: Exception) {
            Trace.error(TAG, "PBF download/decode failed, fallback to JSON", e)
        }
        // Reached after an exception and whenever neither payload produced features.
        return dispatchGeobufPoints(trackId, "pbf_empty")
    }

    /**
     * 起终点地名补全结束后刷新本地轨迹和详情
     */
    private fun onEndpointPlaceNamesResolved(traceTrackId: Long, trackId: Long, changed: Boolean) {
        TrackDetailPerfTrace.record(
            getPerfSession(), "endpoint_place_enrichment", "end", traceTrackId,
            mapOf("changed" to changed)
        )
        // Nothing is refreshed when the names did not change or the view is detached.
        if (!changed || view == null) return
        // Skip when the presenter's Realm is missing or already closed.
        val currentRealm = realm?.takeIf { !it.isClosed } ?: return
        // Refresh so that writes committed through other Realm instances are visible before the
        // track row is re-read.
        currentRealm.refresh()
        val table = currentRealm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst() ?: return
        if (isLocal) {
            viewModel.updateLocalTrack(table)
        }
        val detail = viewModel.getTrackDetail().value
        // Detail matches when either its id or its trip_id equals the row's webTrackId. Only blank
        // names are filled, so existing names are never overwritten.
        if (detail != null && (detail.id == table.webTrackId || detail.trip_id == table.webTrackId)) {
            if (detail.start_place_name.isNullOrBlank()) {
                detail.start_place_name = table.startPlaceName
            }
            if (detail.end_place_name.isNullOrBlank()) {
                detail.end_place_name = table.endPlaceName
            }
            viewModel.setTrackDetail(detail)
        }
    }

    /**
     * 以 geobuf 文件上传轨迹
     */
    private fun uploadGeobuf(
        title: String,
        story: String,
        difficulty: String,
        activity: String,
        coverPath: String
    ): ResponseTrackUpload? {
        val realm = SixfootRealm.getInstance().realm
        val table = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
        if (table == null) {
            realm.close()
            return null
        }
        val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .sort("time", Sort.ASCENDING).findAll()
        if (points.isEmpty()) {
            realm.close()
            return null
        }
        // Points are sorted by time above, so segments follow recording order.
        val segments = TrackSegmentSplitter.split(points)
        val bytes = GeobufEncoder().encode(segments, table)
        val pbfFile = File(FilePathUtils.getTempDirPath() + trackId + ".pbf")
        pbfFile.writeBytes(bytes)
        val timeZoneId = Calendar.getInstance().timeZone.id
        val client = createHttpClient()
        Trace.log(
            TAG,
            "[uploadGeobuf] create difficulty=$difficulty localSportDifficult=${table.sportDifficult} activity=$activity"
        )
        val body = buildGeobufMetadataForm(table, title, story, difficulty, activity, timeZoneId)
            .addFormDataPart("trackfile", "trackfile.pbf", pbfFile.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        val request = Request.Builder().url(SixfootRetrofit.domain + "api/v3/trip/create_geobuf/").post(body).build()
        val coverFile = buildCoverFile(coverPath)
        return try {
            val response = client.newCall(request).execute()
            val responseText = response.body?.string()
            val upload = parseUploadResponse(responseText)
            Trace.log(
                TAG,
                "[uploadGeobuf] create_geobuf code=${response.code} ret=${upload?.ret} id=${upload?.id} " +
                    "difficulty=$difficulty body=$responseText"
            )
            if (upload != null && upload.ret) {
                val tripId = upload.id
                // Metadata is sent again through updateTripInfo, only when the create returned a
                // positive id.
                if (tripId > 0L) {
                    Trace.log(
                        TAG,
                        "[uploadGeobuf] post-create updateTripInfo result=" +
                            updateTripInfo(tripId, title, story, difficulty, activity, table.is_public, client) +
                            " difficulty=" + difficulty
                    )
                }
            }
            if (upload != null && upload.ret && !TextUtils.isEmpty(coverFile.path) &&
                File(coverFile.path ?: "").exists()
            ) {
                updateTripCover(upload.id, coverFile.path, client)
            }
            uploadTrackAndCover(upload, upload?.id ?: 0L, client, table, coverFile)
            // The temporary PBF file is removed on both the success and the failure path.
            pbfFile.delete()
            upload
        } catch (e: Throwable) {
            e.printStackTrace()
            pbfFile.delete()
            null
        } finally {
            // The cover file and Realm are released here whether the upload succeeded or threw.
            deleteCoverFile(coverFile)
            realm.close()
        }
    }
}
