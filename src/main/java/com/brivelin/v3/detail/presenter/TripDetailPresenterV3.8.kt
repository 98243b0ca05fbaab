package com.brivelin.v3.detail.presenter

import android.text.TextUtils
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.geobuf.GeobufFeature
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.gpx.geobuf.LatLngPoint
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentConstants
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.UploadStateManager
import com.brivelin.v3.detail.utils.StraightLineRuleHelper
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.disposables.Disposable
import io.realm.Realm
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import okhttp3.EventListener
import okhttp3.OkHttpClient

class TripDetailPresenterV3(private val view: ITripDetailView?) : TripDetailMvpPresenter {

    companion object {
        const val TAG = "TripDetailPresenter"
        const val SPEED_REPAIR_TAG = "TripSpeedRepair"
    }

    // ==================== 状态 ====================

    private var disposable: Disposable? = null

    private var isLocal: Boolean = false

    private lateinit var viewModel: TripDetailXViewModel

    private var trackId: Long = 0
    private var localTrackId: Long = 0
    private var enrichmentApplied: Boolean = false
    private var enriching: Boolean = false
    private var uploading: Boolean = false
    private var detailLoaded: Boolean = false
    private var detailMapping: TrackV5DetailMapping? = null
    private var speedRepaired: Boolean = false
    private var pendingTrackId: Long? = null

    // ==================== 地图数据（数据库 or 服务端） ====================

    fun resolveGeoJson(
        gf: GeobufResult?,
        wp: ResponseWayPoints?,
        sportType: String
    ): String? {
        // 数据库 GeoJSON 含非普通段（段代码≠0）时直接使用
        val hasSpecialSegment = gf?.featureList?.any {
            TrackSegmentConstants.toSegmentCode(it.lineType) != 0.0
        } ?: false
        // Stored GeoJSON is used only when at least one feature has a non-normal segment code.
        // Otherwise the map data is rebuilt from the way points.
        if (gf != null && hasSpecialSegment) {
            return toGeoJson(gf)
        }
        // 否则从 wayPoints 实时生成（应用直线规则）
        return buildGeoJsonFromPoints(wp, sportType)
    }

    /**
     * 确保轨迹点已写入 Realm。
     * 1. 用 API 的 wayPoints 缓存保存轨迹形状
     * 2. RMRemotePointTable 已有至少 2 个点且末点距离非 0 时视为已保存
     * 3. 使用 API 的 wayPoints 与详情缓存保存
     * 4. 否则通过 TrackSyncRuntime 解析本地轨迹后保存
     */
    fun ensureTrackInRealm(): Boolean {
        val realm = SixfootRealm.getInstance().getRealm()
        var trackSaved = false
        try {
            // The count is taken before step 1 writes the cached shape. The check in step 2
            // therefore reflects what was stored before this call.
            val pointCount = realm.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", trackId).count()

            // 1. 使用 API wayPoints 缓存（viewModel 已持有）保存形状
            val cachedShape = viewModel.wayPoints.value
            if (cachedShape != null && !cachedShape.data.isNullOrEmpty()) {
                realm.executeTransaction { r: Realm ->
                    saveRemoteShape(cachedShape, r)
                }
            }

            // 2. 检查 RMRemotePointTable 是否已有数据
            if (pointCount >= 2) {
                val lastP = realm.where(RMRemotePointTable::class.java)
                    .equalTo("webTrackId", trackId).findAll()
                    .sort("time").lastOrNull()
                // Points are sorted by time. If the last point has a zero or missing distance, the
                // stored points count as incomplete and are saved again.
                if ((lastP?.distance ?: 0.0) != 0.0) {
                    return true
                }
            }

            // 3. 使用 API wayPoints 与详情缓存保存
            val cachedWp = viewModel.wayPoints.value
            val cachedDetail = viewModel.trackDetail.value
            val cachedStops = viewModel.footprints.value
            if (cachedWp != null && !cachedWp.data.isNullOrEmpty() && cachedDetail != null) {
                realm.beginTransaction()
                val saved = saveTrackPoints(realm, cachedWp, cachedDetail, cachedStops)
                // The transaction is committed only when saveTrackPoints reports success.
                // Otherwise it is rolled back.
                if (saved) realm.commitTransaction() else realm.cancelTransaction()
                return saved
            }

            // 4. 从本地文件重新保存（使用 TrackSyncRuntime 解析）
            val trackMapping = TrackSyncRuntime.getTrackMapping(trackId)
            val localDetail = trackMapping.detail
            val decoded = TrackSyncRuntime.getDecodedTrack(trackId)
                .applyUploadLimits(trackMapping.uploadStats)
            // A count of 0 or 1 becomes null, so toWayPoints gets no expected count in that case.
            val targetCount = trackMapping.uploadStats.trackPoints.size
                .takeIf { it > 1 }
            val localWaypoints = decoded.toWayPoints(expectedTrackPointCount = targetCount)
            realm.beginTransaction()
            trackSaved = saveTrackPoints(realm, localWaypoints, localDetail, cachedStops)
            if (trackSaved) realm.commitTransaction() else realm.cancelTransaction()
        } catch (e: Exception) {
            // Any open transaction is cancelled before the finally block closes the realm. The
            // finally block also runs on the early returns.
            if (realm.isInTransaction) realm.cancelTransaction()
            return false
        } finally {
            realm.close()
        }
        return trackSaved
    }
    // ==================== 直线规则 ====================

    /**
     * 从 wayPoints 生成 GeoJSON：先应用直线规则，再按 flag 值分段生成 Feature。
     */
    fun buildGeoJsonFromPoints(
        wp: ResponseWayPoints?,
        sportType: String
    ): String? {
        val pts = wp?.data
        if (pts.isNullOrEmpty()) return null
        val transformedPts = applyStraightLineRule(pts, sportType)
        // Index 6 holds the segment flag. If no point has a nonzero flag even after the
        // straight-line rule, there is nothing to draw and the result is null.
        if (transformedPts.isEmpty() || !transformedPts.any { it.getOrElse(6) { 0.0 } != 0.0 }) return null
        // 按 flag 值分组，flag 变化时把当前分组交给 appendGeoJsonFeatures 生成 Feature
        val features = mutableListOf<LinkedHashMap<String, Any?>>()
        val currentGroup = Ref.ObjectRef<List<DoubleArray>>()
        currentGroup.element = mutableListOf()
        val currentSeg = Ref.DoubleRef()
        // The grouping starts with the flag of the first point. A change of flag closes the
        // current group before the point that changed it is added.
        currentSeg.element = transformedPts.firstOrNull()?.getOrElse(6) { 0.0 } ?: 0.0
        var idx = 0
        for (pt in transformedPts) {
            val seg = pt.getOrElse(6) { 0.0 }
            if (idx == 0) {
                currentSeg.element = seg
            } else if (seg != currentSeg.element) {
                appendGeoJsonFeatures(currentGroup, features, currentSeg)
                currentSeg.element = seg
            }
            @Suppress("UNCHECKED_CAST")
            (currentGroup.element as MutableList<DoubleArray>).add(pt)
            idx++
        }
        // 最后一组
        appendGeoJsonFeatures(currentGroup, features, currentSeg)
        if (features.isEmpty()) return null

        // The start and end times come from index 0 of the first and last points after the rule
        // has run.
        val summary = mapOf(
            "point_count" to transformedPts.size,
            "start_time" to (transformedPts.firstOrNull()?.getOrElse(0) { 0.0 }?.toLong() ?: 0L),
            "end_time" to (transformedPts.lastOrNull()?.getOrElse(0) { 0.0 }?.toLong() ?: 0L)
        )
        return GsonSingleton.getGson().toJson(
            mapOf("type" to "FeatureCollection", "summary" to summary, "features" to features)
        )
    }

    /**
     * 轨迹点尚无 flag 时按直线规则计算分段决策，在命中的边两端插入带 flag 的点。
     */
    fun applyStraightLineRule(
        pts: List<DoubleArray>,
        sportType: String
    ): List<DoubleArray> {
        if (pts.isEmpty()) return pts
        // If any point already has a flag, the points are returned unchanged. The rule therefore
        // never runs again over its own output.
        if (pts.any { it.getOrElse(6) { 0.0 } != 0.0 }) return pts
        val rawPoints = pts.map { point ->
            StraightLineRuleHelper.RawTrackPoint(
                latitude = point.getOrElse(1) { 0.0 },
                longitude = point.getOrElse(2) { 0.0 },
                timestamp = DateTimeUtils.getUTC((point.getOrElse(0) { 0.0 }).toLong()),
                speed = point.getOrElse(4) { 0.0 } / 3.6,
                flag = point.getOrElse(6) { 0.0 }
            )
        }
        val decisions = StraightLineRuleHelper.buildSegmentDecisions(
            source = rawPoints,
            sportId = sportType,
            speedConfig = StraightLineRuleHelper.getSportSpeed(sportType)
        )
        if (decisions.isEmpty()) return pts
        val decisionMap = decisions.associateBy { it.index }
        // Each decision adds two points. For example, 100 points with 3 decisions gives a capacity
        // of 106.
        val transformed = ArrayList<DoubleArray>(pts.size + decisions.size * 2)
        pts.forEachIndexed { index, pt ->
            transformed.add(pt.copyOf())
            // A decision keyed by index i+1 applies to the edge from point i to point i+1. A
            // decision at index 0 is never used. The last point has no following edge.
            val decision = if (index != pts.lastIndex) decisionMap[index + 1] else null
            if (decision != null) {
                // Flagged copies of both ends of the edge are inserted after the original point,
                // so the original points stay in order.
                transformed.add(withFlag(pt, decision.flagValue))
                transformed.add(withFlag(pts[index + 1], decision.flagValue))
            }
        }

        return transformed
    }

    fun toLongList(v: Any?): List<Long> {
        val list = v as? List<*> ?: return emptyList()
        // Entries that are not numbers are dropped, and fractions are truncated. For example, [1,
        // "a", 2.7] becomes [1, 2].
        return list.mapNotNull { (it as? Number)?.toLong() }
    }

    fun toDoubleList(v: Any?): List<Double> {
        val list = v as? List<*> ?: return emptyList()
        return list.mapNotNull { (it as? Number)?.toDouble() }
    }

    fun toStringList(v: Any?): List<String> {
        val list = v as? List<*> ?: return emptyList()
        // Strings are trimmed, and blank entries are removed.
        return list.mapNotNull { (it as? String)?.trim() }.filter { it.isNotEmpty() }
    }

    /**
     * 解析 GeoJSON 字符串为 GeobufResult，解析失败返回 null。
     */
    fun parseGeoJson(json: String): GeobufResult? {
        return try {
            val root = GsonSingleton.getGson().fromJson(json, Map::class.java) as? Map<*, *>
                ?: return null
            val features = (root["features"] as? List<*>)?.mapNotNull { item ->
                val feature = item as? Map<*, *> ?: return@mapNotNull null
                val geometry = feature["geometry"] as? Map<*, *> ?: return@mapNotNull null
                val coordinates = (geometry["coordinates"] as? List<*>)?.mapNotNull { coord ->
                    val pair = coord as? List<*> ?: return@mapNotNull null
                    // A coordinate whose first two entries are not both numbers is dropped. A
                    // feature left with no coordinates is dropped.
                    val first = (pair.getOrNull(0) as? Number)?.toDouble() ?: return@mapNotNull null
                    val second = (pair.getOrNull(1) as? Number)?.toDouble() ?: return@mapNotNull null
                    LatLngPoint(first, second)
                } ?: emptyList()
                if (coordinates.isEmpty()) return@mapNotNull null
                val properties = feature["properties"] as? Map<*, *> ?: emptyMap<Any?, Any?>()
                val lineTypes = toStringList(properties["line_type"])
                // 段类型依次取 line_type 字符串、line_type 列表首项、segmentType
                val lineType = properties["line_type"] as? String
                    ?: lineTypes.firstOrNull()
                    ?: properties["segmentType"] as? String
                    ?: "normal"
                GeobufFeature(
                    lineType,
                    coordinates,
                    toLongList(properties["timestamp"]),
                    toDoubleList(properties["speed"]),
                    toDoubleList(properties["distance"]),
                    toDoubleList(properties["elevation"]),
                    (properties["accuracy"] as? Number)?.toInt() ?: 0,
                    lineTypes
                )
            } ?: emptyList()
            @Suppress("UNCHECKED_CAST")
            val summary = root["summary"] as? Map<String, Any?>
            GeobufResult(features, summary)
        } catch (e: Exception) {
            // Any failure while parsing or casting gives null instead of a partial result.
            null
        }
    }

    // ==================== HTTP 客户端 ====================

    fun buildHttpClient(
        connectTimeoutSeconds: Long,
        readTimeoutMinutes: Long,
        writeTimeoutMinutes: Long,
        eventListenerFactory: EventListener.Factory?
    ): OkHttpClient {
        val b = OkHttpClient.Builder()
            .c(SixfootRetrofit.CacheInterceptor)
            .k(connectTimeoutSeconds, TimeUnit.SECONDS)
            .j0(readTimeoutMinutes, TimeUnit.MINUTES)
            .R0(writeTimeoutMinutes, TimeUnit.MINUTES)
        // The listener factory is attached only when one is supplied.
        if (eventListenerFactory != null) b.eventListenerFactory(eventListenerFactory)
        return NBSOkHttp3Instrumentation.builderInit(b)
    }

    // ==================== 文件上传 ====================

    fun uploadTrackAndCover(
        uploadResult: ResponseTrackUpload?,
        webTrackId: Long,
        client: OkHttpClient,
        table: RMTrackTable,
        coverFile: CoverUploadFile
    ) {
        attachSketchUrl(uploadResult, webTrackId, client)
        // If the upload already returned a sketch URL, no cover is uploaded.
        val sketchExists = !uploadResult?.sketch_url.isNullOrBlank()
        if (sketchExists) return

        // A thumbnail cover is made only when there is no cover file path. It is deleted in the
        // finally block even if the update throws.
        if (TextUtils.isEmpty(coverFile.filePath)) {
            val thumbnailCover = saveThumbnailCover(table)
            try {
                val path = thumbnailCover.filePath
                if (!TextUtils.isEmpty(path) && File(path ?: "").exists()) {
                    updateTripCover(webTrackId, path ?: "", client)
                    // The sketch URL is fetched again now that the cover has changed.
                    attachSketchUrl(uploadResult, webTrackId, client)
                }
            } finally {
                deleteCoverFile(thumbnailCover)
            }
        }
    }

    /**
     * 非强制创建且服务端返回行程不存在时，尝试回退为强制创建（每次上传尝试仅允许一次）。
     */
    fun shouldFallbackToForceCreate(
        upload: ResponseTrackUpload,
        attemptId: String,
        forceCreate: Boolean,
        remoteTrackId: Long
    ): Boolean {
        // The fallback is considered only for a non-forced create against an existing remote id.
        if (!forceCreate && remoteTrackId > 0L) {
            // Any server message other than this exact text gives no fallback.
            if (upload.msg != "\u8be5\u884c\u7a0b\u4e0d\u5b58\u5728") {
                return false
            }
            val manager = UploadStateManager
            // markFallbackUsed returning false is treated as blocked. This limits the fallback to
            // once per attempt id.
            if (!manager.markFallbackUsed(trackId, attemptId)) {
                Trace.log(
                    TAG,
                    "[upload] forceCreate fallback blocked trackId=$trackId, attemptId=$attemptId"
                )
                return false
            }
            manager.updateStage(trackId, attemptId, "fallback_force_create")
            return true
        }
        return false
    }

    fun newUploadAttemptId(): String {
        val id = trackId
        val now = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString()
        // The id is "track-", then trackId, then the current millis, then the first 8 characters
        // of a random UUID.
        return "track-$id-$now-${uuid.take(8)}"
    }

    fun markUploadFailed(attemptId: String, error: String) {
        UploadStateManager.markFailed(trackId, attemptId, error)
        // Marking the attempt failed also clears the uploading flag.
        uploading = false
    }

    // ==================== 辅助 ====================

    fun setResumed(v: Boolean) { isLocal = v }

    /**
     * This writes fields of a managed Realm object, so the caller must hold a write transaction.
     * If no row matches webTrackId, nothing happens.
     */
    fun assignTrackColors(realm: Realm, webTrackId: Long) {
        val table = realm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", webTrackId).findFirst() ?: return
        val colors = TrackOverlayColorManager.resolveColors(
            table.trackLineColor, table.randomColor
        )
        table.trackLineColor = colors.first
        table.randomColor = colors.second
    }
}
