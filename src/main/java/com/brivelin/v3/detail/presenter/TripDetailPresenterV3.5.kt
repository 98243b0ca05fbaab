package com.brivelin.v3.detail.presenter

import android.text.TextUtils
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.beans.FootprintKind
import com.brivelin.sixfoot.http.response.ResponseBase
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.ExportSixFootCSVUtils
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.LogUtils
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v3.detail.mananger.TrackSegmentManager
import com.brivelin.v3.detail.metrics.TrackDetailPerfSession
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.realm.Realm
import io.realm.Sort
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

@NBSInstrumented
class TripDetailPresenterV3 : TripDetailMvpPresenter {

    private var view: ITripDetailView? = null
    private lateinit var viewModel: TripDetailXViewModel
    private var uploading = false
    private var footprintsSynced = false

    var realm: Realm? = null
    private var trackId: Long = 0L
    private var isLocal: Boolean = false

    internal var phase3InlineExecutor: ((() -> Unit) -> Unit)? = null

    override fun attachView(iTripDetailView: ITripDetailView, viewModel: TripDetailXViewModel) {
        this.view = iTripDetailView
        this.viewModel = viewModel
    }

    /**
     * Volatile so a session set on one thread is seen by getPerfSession on another.
     */
    @Volatile private var perfSession: TrackDetailPerfSession? = null
    fun getPerfSession(): TrackDetailPerfSession? = perfSession

    private fun isCreator(trackData: ResponseTrackDetail): Boolean {
        // True only when the track's creator id equals the signed-in user's id.
        return trackData.creator_id == UserInfoInstance.instance.getUserInfo().user_id
    }

    /**
     * Deletes this track's status-5 footprints on the server in one request, then locally. It
     * returns an empty string on success, or the text to show on failure. The call blocks on the
     * network, so it must run off the main thread.
     */
    private fun syncDeletedFootprints(realm: Realm): String {
        Trace.log("TripDetailPresenter", "[syncDeletedFootprints]")
        val fpTables = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", viewModel.getTrackId())
            .equalTo("syncStatus", 5.toByte())
            .findAll()
        // Collects server ids as a comma list, for example "12,34," before the trailing comma is
        // dropped.
        val ids = StringBuilder()
        for (rmFootprintTable in fpTables) {
            val table = rmFootprintTable as RMFootprintTable
            ids.append(table.webId).append(",")
        }
        LogUtils.d("TripDetailActivityV3 同步删除脚印 = $ids")
        ids.deleteCharAt(ids.length - 1)
        val client = NBSOkHttp3Instrumentation.builderInit(OkHttpClient.Builder()
            .c(SixfootRetrofit.CacheInterceptor)
            .k(10, TimeUnit.SECONDS)
            .j0(1, TimeUnit.MINUTES)
            .R0(1, TimeUnit.MINUTES))

        val body: RequestBody = MultipartBody.Builder().setType(MultipartBody.k)
            .addFormDataPart("ids", ids.toString())
            .build()
        val request: Request = Request.Builder()
            .z(SixfootRetrofit.domain + "client2/footprints/delete/")
            .p(body)
            .b()
        try {
            val responseBody = client.newCall(request).execute().s()
            val response = GsonSingleton.getGson()
                .fromJson(responseBody?.string(), ResponseBase::class.java)
            // Local rows are removed only after the server reports success; on any other outcome
            // they keep syncStatus 5, so a later call selects them again.
            if (response != null && response.success) {
                beginRealmTransaction(realm)
                for (rmFootprintTable in fpTables) {
                    val it = rmFootprintTable as RMFootprintTable
                    it.deleteFromRealm()
                }
                realm.commitTransaction()
                return ""
            }
            // A response that could not be parsed gives a fixed message instead of a server
            // description.
            return response?.description ?: "responseBase null"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Pushes each status-4 footprint of the current track to the server, one request at a time. It
     * stops at the first rejected update and returns its message, so earlier footprints stay at 3
     * and later ones stay at 4. A thrown request is only logged, and the loop moves on with that
     * row still at 4.
     */
    private fun syncModifiedFootprints(realm: Realm): String {
        Trace.log("TripDetailPresenter", "[syncModifiedFootprints]")
        val fpTables = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", viewModel.getTrackId())
            .equalTo("syncStatus", 4.toByte())
            .findAll()

        val client: OkHttpClient = NBSOkHttp3Instrumentation.builderInit(OkHttpClient.Builder()
            .c(SixfootRetrofit.CacheInterceptor)
            .k(10, TimeUnit.SECONDS)
            .j0(1, TimeUnit.MINUTES)
            .R0(1, TimeUnit.MINUTES))
        for (rmFootprintTable in fpTables) {
            val table = rmFootprintTable as RMFootprintTable
            // webId为0表示服务端不存在该脚印，同步状态改为1
            if (table.webId == 0L) {
                beginRealmTransaction(realm)
                table.syncStatus = 1.toByte()
                realm.commitTransaction()
                continue
            }

            val body: RequestBody = MultipartBody.Builder().setType(MultipartBody.k)
                .addFormDataPart("footprint_id", table.webId.toString())
                .addFormDataPart("title", table.description ?: "")
                .addFormDataPart("permission", "public")
                .addFormDataPart("content", "")
                .addFormDataPart("edit_time", (System.currentTimeMillis() / 1000).toString() + "")
                .also { builder ->
                    table.markerCategory?.takeIf { it.isNotBlank() }?.let {
                        builder.addFormDataPart("marker_category", it)
                    }
                    table.markerSubtype?.takeIf { it.isNotBlank() }?.let {
                        builder.addFormDataPart("marker_subtype", it)
                    }
                }
                .build()

            val request = Request.Builder()
                .z(SixfootRetrofit.domain + "client2/footprint/" + table.webId + "/update/")
                .p(body)
                .b()
            try {
                Trace.log("FootprintSync", "syncModifiedFootprints: " + table.description)
                Trace.log("FootprintSync", "syncModifiedFootprints: " + table.webId)

                val responseBody = client.newCall(request).execute().s()
                val responseStr = responseBody?.string()
                LogUtils.d("TripDetailActivityV3 同步编辑脚印 = $responseStr")

                val response = GsonSingleton.getGson().fromJson(
                    responseStr,
                    ResponseBase::class.java
                )
                if (response != null && response.success) {
                    beginRealmTransaction(realm)
                    // Status 3 is the same value given to rows built from server details, so this
                    // row now counts as matching the server.
                    table.syncStatus = 3.toByte()
                    realm.commitTransaction()
                } else {
                    Trace.log("FootprintSync", "syncModifiedFootprints: " + table.description + "     " + response)
                    return "脚印同步错误\n脚印名称：${table.description}\n错误信息：${response?.description ?: "null"}"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }

    /**
     * Builds a local row with the given local id from a server detail; a null detail gives null.
     */
    private fun getRmFootprintTable(detail: ResponseFootprintDetail?, id: Long): RMFootprintTable? {
        Trace.log("TripDetailPresenter", "[getRmFootprintTable]")
        if (detail == null) {
            return null
        }
        val table = RMFootprintTable()
        table.id = id
        table.webId = detail.id
        table.serviceUrl = detail.gallery_url
        // Title and content are joined with no separator: "Summit" and "" give "Summit".
        table.description = "${detail.title}${detail.content}"
        table.markerCategory = detail.getResolvedMarkerCategory()
        table.markerSubtype = detail.getResolvedMarkerSubtype()
        table.syncStatus = 3.toByte()
        // Server time is in seconds and local time in ms: 1500 becomes 1500000.
        table.time = (detail.occurtime * 1000).toLong()
        table.distance = detail.length
        table.latitude = detail.latitude
        table.longitude = detail.longitude
        table.altitude = detail.elevation
        // Links the row to this presenter's track, not to any id in the detail.
        table.trackId = trackId
        table.address = detail.place_name
        table.syncStatus = 3.toByte()
        return table
    }

    // 统计待上传但本地文件缺失的脚印数量（不含航点）
    private fun countFootprintsWithoutLocalFile(): Int {
        var count = 0
        // Only local tracks are counted; for any other track, or with no realm, the result is 0.
        if (isLocal) {
            val fpTables = realm?.where(RMFootprintTable::class.java)
                ?.equalTo("trackId", trackId)
                ?.equalTo("syncStatus", 1.toByte())
                ?.findAll()
            if (fpTables != null && !CollectionUtils.isEmpty(fpTables)) {
                for (rmFootprintTable in fpTables) {
                    val table = rmFootprintTable as RMFootprintTable
                    // Kind 3 and waypoints are skipped. Only status-1 rows whose local file path
                    // resolves to null are counted.
                    if (table.kind != 3 && !FootprintKind.isWaypoint(table.kind)
                        && FootprintUtils.getLocalFootprintPath(table) == null
                    ) {
                        count++
                    }
                }
            }
        }
        return count
    }

    /**
     * Exports the track to CSV and posts its statistics, segments and file to the trip. Returns
     * null when the track row or its points are missing, when the request throws, or when ret is
     * false.
     */
    private fun uploadTrackData(
        tripId: Long,
        description: String,
        story: String,
        difficulty: String,
        activity: String,
        coverPath: String,
        isHideTrack: Boolean
    ): ResponseTrackUpload? {
        //先把轨迹写入生成csv文件
        val file = File(FilePathUtils.getExportPath() + trackId + ".csv")
        // The CSV must exist before the request body is built, because the file is attached as
        // "trackfile".
        ExportSixFootCSVUtils.exportTrack(file, trackId)

        val timeZone = Calendar.getInstance().timeZone
        val timezone: String = timeZone.id

        val client = NBSOkHttp3Instrumentation.builderInit(OkHttpClient.Builder()
            .c(SixfootRetrofit.CacheInterceptor)
            .k(10, TimeUnit.SECONDS)
            .j0(2, TimeUnit.MINUTES)
            .R0(2, TimeUnit.MINUTES))

        // Reads through this instance rather than the presenter's realm field.
        val realm = SixfootRealm.getInstance().getRealm()

        val trackBean: RMTrackTable? = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst() as RMTrackTable?
        trackBean ?: return null

        val gpsPoints = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", trackId)
            .sort("time", Sort.ASCENDING)
            .findAll()

        // Bounding box of all points; a null aggregate falls back to 0.0.
        val latMin = gpsPoints.i3("latitude")?.toDouble() ?: 0.0
        val lngMin = gpsPoints.i3("longitude")?.toDouble() ?: 0.0
        val latMax = gpsPoints.v5("latitude")?.toDouble() ?: 0.0
        val lngMax = gpsPoints.v5("longitude")?.toDouble() ?: 0.0

        val startPoint = gpsPoints.first() as RMGpsPointTable?
        val endPoint = gpsPoints.last() as RMGpsPointTable?

        if (startPoint == null || endPoint == null) return null
        val pointCount = gpsPoints.size
        // The same ordered points are cut at 1, 5 and 10 km and sent together as one JSON field.
        val segments1km = TrackSegmentManager.splitIntoSegments(gpsPoints, 1, trackId)
        val segments5km = TrackSegmentManager.splitIntoSegments(gpsPoints, 5, trackId)
        val segments10km = TrackSegmentManager.splitIntoSegments(gpsPoints, 10, trackId)

        val trackDataJson = GsonSingleton.getGson().K(
            mapOf(
                "segment_1km" to segments1km,
                "segment_5km" to segments5km,
                "segment_10km" to segments10km
            )
        )

        // Durations and times are stored in ms and sent in seconds. Climb values are floored, so
        // 123.9 becomes "123". Multiplying by 3.6 turns m/s into km/h, so 5.0 becomes 18.0.
        val body = MultipartBody.Builder().setType(MultipartBody.k)
            .addFormDataPart("is_public", (trackBean.getIs_public()).toString())
            .addFormDataPart("title", description)
            .addFormDataPart("activity", activity)
            .addFormDataPart("difficulty", difficulty)
            .addFormDataPart("story", story)
            .addFormDataPart("device", "android_client")
            .addFormDataPart("timezone", timezone)
            .addFormDataPart("length", TrackDataFormater.formatDistanceKm(trackBean.getDistance()).toString())
            .addFormDataPart("duration", trackBean.getDuration().toString())
            .addFormDataPart("accum_uphill", Math.floor(trackBean.getAccumulateUphill()).toInt().toString())
            .addFormDataPart("accum_downhill", Math.floor(trackBean.getAccumulateDownhill()).toInt().toString())
            .addFormDataPart("speed_max", (trackBean.getSpeedMax() * 3.6).toString())
            .addFormDataPart("elevation_min", trackBean.getElevationMin().toInt().toString())
            .addFormDataPart("elevation_max", trackBean.getElevationMax().toInt().toString())
            .addFormDataPart("point_count", pointCount.toString())
            .addFormDataPart("avgc", TrackDataFormater.formatSpeed(trackBean.getSpeedAvg()).toString())
            .addFormDataPart("pace", trackBean.getSpeedPace().toString())
            .addFormDataPart("lat_min", latMin.toString())
            .addFormDataPart("lon_min", lngMin.toString())
            .addFormDataPart("lat_max", latMax.toString())
            .addFormDataPart("lon_max", lngMax.toString())
            .addFormDataPart("move_duration", (trackBean.getMoveDuration() / 1000).toString())
            .addFormDataPart("start_place_lat", startPoint.getLatitude().toString())
            .addFormDataPart("start_place_lon", startPoint.getLongitude().toString())
            .addFormDataPart("end_place_lat", endPoint.getLatitude().toString())
            .addFormDataPart("end_place_lon", endPoint.getLongitude().toString())
            .addFormDataPart("occurtime", (trackBean.getStartTime() / 1000).toString())
            .addFormDataPart("end_time", (trackBean.getEndTime() / 1000).toString())
            .addFormDataPart("track_data", trackDataJson.toString())
            .addFormDataPart("trackfile", "track.csv", RequestBody.create(MediaType.e.d("multipart/form-data"), file))
            .build()
        val request: Request = Request.Builder()
            .z(SixfootRetrofit.domain + "api/v3/trip/" + tripId + "/update/")
            .p(body)
            .b()

        /* 封面文件*/
        val pictureFile = buildCoverFile(coverPath)
        try {
            val responseBody = client.newCall(request).execute().s()
            val responseStr = responseBody?.string()

            val responseTrackUpload = parseUploadResponse(responseStr)
            // The cover is sent only after the track update succeeds, and only if its file is on
            // disk.
            if (responseTrackUpload != null && responseTrackUpload.ret) {
                if (!TextUtils.isEmpty(pictureFile.filePath) && File(pictureFile.filePath ?: "").exists()) {
                    updateTripCover(tripId, pictureFile.filePath, client)
                }
                uploadTrackAndCover(responseTrackUpload, tripId, client, trackBean, pictureFile)
                LogUtils.d(responseStr)
                return responseTrackUpload
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // The cover file is cleaned up on every path. The CSV is only marked for deletion when
            // the process exits, not removed here.
            deleteCoverFile(pictureFile)
            file.deleteOnExit()
        }
        return null
    }

    /**
     * Toggles the collected flag and moves the count by one. The count never goes below 0:
     * uncollecting at 0 gives -1, which is reset to 0.
     */
    private fun updateCollectStatus(isCollect: Boolean) {
        Trace.log("TripDetailPresenter", "[updateCollectStatus]")
        var trackData = viewModel.getTrackDetail().getValue()
        trackData?.let {
            it.is_collected = isCollect
            var collected = it.favorite_times
            collected = if (isCollect) {
                collected + 1
            } else {
                collected - 1
            }
            it.favorite_times = collected
            if (collected < 0) {
                it.favorite_times = 0
            }
            viewModel.updateTrackDetail(it)
        }
        // The local copy is updated only when a local track is loaded.
        viewModel.getLocalTrack().getValue() ?: return
        updateCollected(isCollect)
    }

}
