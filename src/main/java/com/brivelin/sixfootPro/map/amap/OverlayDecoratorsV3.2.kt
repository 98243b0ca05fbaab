package com.brivelin.sixfootPro.map.amap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.utils.PhotoFootprintLocationResolver
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v3.detail.metrics.TrackDetailPerfSession
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.model.TrackDetailFootprintRenderState
import com.brivelin.v3.detail.utils.StraightLineRuleHelper
import com.brivelin.v3.detail.utils.TripDetailTimeUtils

import io.realm.RealmResults

import org.velrolor.osm.util.GeoPoint

/**
 * Draws track polylines, the pause connector, no-signal straight lines, km markers and footprint
 * markers on the given AMap. When amap is null the map calls are skipped.
 */
class OverlayDecoratorsV3(
    private val mContext: Context,
    private val amap: AMap?,
    private val isLocal: Boolean,
    private val perfSession: TrackDetailPerfSession? = null
) : AMapEventListener {
    /**
     * When false, only the pause connector is drawn and the per-pair no-signal lines are skipped.
     */
    private var enableHeuristicStraightLine = false

    // 地图线、点标记管理
    private var mFootprintMarkers = mutableMapOf<Int, Marker>()
    private var currentSportType: String? = null
    private var selectedMarker: Marker? = null
    // 距离标记
    private var mDistanceMarkers = mutableMapOf<Int, Marker>()
    /**
     * Every read and write of mDistanceMarkers goes through this lock.
     */
    private val mDistanceMarkersLock = Any()

    // polyLines 引用，用于删除所有线路折线
    private val polyLines: ArrayList<Polyline> = ArrayList()
    /**
     * Guards polyLines, which clearPolyLines empties from the background draw thread.
     */
    private val polyLinesLock = Any()

    private var footprintTrackPoints: List<PhotoFootprintLocationResolver.Point> = emptyList()
    /**
     * Cleared whenever footprintTrackPoints is replaced.
     */
    private val resolvedFootprintCoordinates = mutableMapOf<String, CachedFootprintCoordinate>()
    private val footprintRenderState = TrackDetailFootprintRenderState()
    private val renderedFootprintSpecs = mutableMapOf<Int, FootprintMarkerSpec>()
    private var needTransform: Boolean = false

    private val footprintPointArray = ArrayList<LatLng>()

    // 足迹数据
    private var mLocalFootprint: List<RMFootprintTable>? = null
    private var mLocalPoints: RealmResults<RMGpsPointTable>? = null

    private fun addStraightLines(pointList: List<GeoPoint>, latLngList: List<LatLng>) {
        if (pointList.size < 2 || latLngList.size < 2) return
        val baseZIndex = getOverlaySettingsViewModel().settingsFlow.value.trackZIndex + 2f
        val connectorIndex = findBestPauseConnectorIndex(pointList)
        // The range 1 until size keeps both it - 1 and it inside latLngList.
        connectorIndex?.takeIf { it in 1 until latLngList.size }?.let {
            addPauseConnectorOverlay(latLngList[it - 1], latLngList[it], baseZIndex)
        }

        if (!enableHeuristicStraightLine) {
            return
        }

        var noSignalCount = 0
        var i = 1
        val n = minOf(pointList.lastIndex, latLngList.lastIndex)
        while (i <= n) {
            // The connector pair is drawn above and is never also drawn as a no-signal line. The
            // counter restarts after it.
            if (connectorIndex == i) {
                noSignalCount = 0
                if (i == n) break
                i++
                continue
            }
            val p1 = pointList[i - 1]
            val p2 = pointList[i]
            // Only pairs where both points carry flag 0 can become no-signal lines. Any other flag
            // resets the counter.
            if (p1.u() != 0.0 || p2.u() != 0.0) {
                noSignalCount = 0
                if (i == n) break
                i++
                continue
            }

            val distance = StraightLineRuleHelper.haversineDistance(
                lat1 = p1.v(),
                lon1 = p1.x(),
                lat2 = p2.v(),
                lon2 = p2.x()
            )
            val timeGap = normalizedTimeGapSeconds(p1, p2)
            noSignalCount = StraightLineRuleHelper.updateCounter(
                sportType = currentSportType,
                distanceMeters = distance,
                timeDiffSeconds = timeGap,
                currentCount = noSignalCount
            )

            val threshold = StraightLineRuleHelper.resolveSpeedWithDefault(
                sportType = currentSportType,
                distanceMeters = distance,
                timeDiffSeconds = timeGap,
                noSignalPointCount = noSignalCount
            )
            // A straight line is drawn only when the distance exceeds the value resolved for the
            // sport type, the time gap and the running counter.
            if (distance > threshold) {
                val pline = PolylineOptions()
                    .add(latLngList[i - 1], latLngList[i])
                    .color(NO_SIGNAL_LINE_COLOR)
                    .width(getOverlaySettingsViewModel().settingsFlow.value.trackWidth)
                    .zIndex(baseZIndex + 0.1f)
                val polyline = amap?.addPolyline(pline)
                if (polyline != null) {
                    addPolyLine(polyline)
                }
            }
            if (i == n) break
            i++
        }
    }

    /**
     * 统计各要素类型的数量，类型为空白时记为 normal
     */
    private fun buildFeatureTypeSummary(result: GeobufResult): String {
        // LinkedHashMap keeps the order in which types are first seen. A feature with several
        // types is counted once for each type.
        val typeCounts = LinkedHashMap<String, Int>()
        for (feature in result.features) {
            var types = feature.featureTypes
            // A feature with an empty type list is counted under its single featureType.
            if (types.isEmpty()) {
                types = listOf(feature.featureType)
            }
            for (type in types) {
                val key = if (type.isBlank()) "normal" else type
                typeCounts[key] = (typeCounts[key] ?: 0) + 1
            }
        }
        return typeCounts.toString()
    }

    private fun buildFootprintTrackGeometry(pointList: List<GeoPoint>): List<PhotoFootprintLocationResolver.Point> {
        if (pointList.isEmpty()) {
            return emptyList()
        }
        val flags = pointList.map { it.u() }.toMutableList()
        // The range stops before lastIndex so that index + 1 is always valid. The first and last
        // points are never tested.
        for (index in 1 until pointList.lastIndex) {
            val point = pointList[index]
            val previous = pointList[index - 1]
            // 与前一点重合的暂停点，其后一点也按暂停处理
            if (point.u() == 2.0 && point.v() == previous.v() && point.x() == previous.x()) {
                flags[index + 1] = 2.0
            }
        }
        return pointList.mapIndexed { index, point ->
            PhotoFootprintLocationResolver.Point(
                point.v(),
                point.x(),
                point.s(),
                TripDetailTimeUtils.toMillis(point.A()),
                0f,
                point.r(),
                point.t(),
                flags[index]
            )
        }
    }

    private fun buildPolylineDataList(
        pointList: List<GeoPoint>?,
        latLngList: List<LatLng>,
        detectPauseConnector: Boolean = true
    ): List<PolylineData> {
        val polylineDataList = mutableListOf<PolylineData>()
        // Null or empty input gives an empty list.
        if (pointList.isNullOrEmpty()) return polylineDataList

        var currentPoints = mutableListOf<LatLng>()
        var currentFlag = -1.0
        var startIndex = 0
        val pauseConnectorIndex = if (detectPauseConnector) {
            findBestPauseConnectorIndex(pointList)
        } else {
            -1
        }

        // latLngList is read at the same index as pointList, so it must be at least as long.
        for ((index, point) in pointList.withIndex()) {
            val flag = point.u()
            // At the connector the open segment is closed at index - 1 and a new one starts at
            // this point, so no line joins index - 1 to index. A value of -1 never matches an
            // index, which turns detection off.
            if (pauseConnectorIndex != null && index == pauseConnectorIndex) {
                if (currentPoints.isNotEmpty() && currentFlag != 2.0) {
                    polylineDataList += PolylineData(currentPoints.toList(), currentFlag, startIndex, index - 1)
                }
                currentPoints = mutableListOf(latLngList[index])
                currentFlag = flag
                startIndex = index
                continue
            }
            when {
                // A pause point closes the open segment and joins neither segment, which leaves a
                // gap in the line.
                flag == 2.0 -> {
                    if (currentPoints.isNotEmpty()) {
                        polylineDataList += PolylineData(currentPoints.toList(), currentFlag, startIndex, index - 1)
                    }
                    currentPoints = mutableListOf()
                    currentFlag = -1.0
                }

                // On a flag change the point ends the old segment and also starts the new one, so
                // adjacent colours share an endpoint. Flags [0,0,1,1] give [p0..p2] with flag 0
                // and range 0..2, then [p2,p3] with flag 1 and range 2..3.
                currentFlag != -1.0 && currentFlag != flag && currentPoints.isNotEmpty() -> {
                    currentPoints += latLngList[index]
                    polylineDataList += PolylineData(currentPoints.toList(), currentFlag, startIndex, index)
                    currentPoints = mutableListOf(latLngList[index])
                    currentFlag = flag
                    startIndex = index
                }

                else -> {
                    if (currentPoints.isEmpty()) {
                        startIndex = index
                    }
                    currentPoints += latLngList[index]
                    currentFlag = flag
                }
            }
        }

        // A trailing segment left open at the end of the loop is emitted unless its flag is 2.0.
        if (currentPoints.isNotEmpty() && currentFlag != 2.0) {
            polylineDataList += PolylineData(currentPoints.toList(), currentFlag, startIndex, pointList.size - 1)
        }
        return polylineDataList
    }

    /**
     * 计算两点间的方位角（0~360 度）
     */
    private fun calculateBearing(from: LatLng, to: LatLng): Float {
        val fromLatRad = Math.toRadians(from.latitude)
        val toLatRad = Math.toRadians(to.latitude)
        val deltaLonRad = Math.toRadians(to.longitude - from.longitude)
        val bearing = Math.toDegrees(
            Math.atan2(
                Math.sin(deltaLonRad) * Math.cos(toLatRad),
                Math.cos(fromLatRad) * Math.sin(toLatRad) -
                    Math.sin(fromLatRad) * Math.cos(toLatRad) * Math.cos(deltaLonRad)
            )
        )
        val fullCircle = 360.0
        // atan2 gives -180..180 degrees. Adding 360 and taking the remainder maps this to 0..360,
        // e.g. -90 becomes 270.
        return ((bearing + fullCircle) % fullCircle).toFloat()
    }

    /**
     * 收集并添加所有公里标记
     */
    private fun collectAndAddKmMarkers(latLngList: List<LatLng>, pointList: List<GeoPoint>) {
        val markerPositions = Companion.calculateKmMarkerPositions(latLngList, pointList)
        addKmMarkerPositions(markerPositions)
    }

    // ==================== 清除方法 ====================

    private fun clearAllMarkers() {
        for (marker in mFootprintMarkers.values) {
            marker.remove()
        }
        mFootprintMarkers.clear()
        renderedFootprintSpecs.clear()
        footprintPointArray.clear()
        selectedMarker = null
    }

    private fun clearDistanceMarkers() {
        synchronized(mDistanceMarkersLock) {
            for (marker in mDistanceMarkers.values) {
                marker.remove()
            }
            mDistanceMarkers.clear()
        }
    }

    private fun clearPolyLines() {
        val startedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        // 快速移动所有折线到临时列表，然后释放锁
        val polylinesToRemove = synchronized(polyLinesLock) {
            if (polyLines.isEmpty()) {
                emptyList()
            } else {
                val toRemove = polyLines.toList()
                polyLines.clear()
                toRemove
            }
        }
        // 在锁外执行耗时的 polyline.remove() 操作，避免阻塞其他线程
        polylinesToRemove.forEach { it.remove() }
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            event = "map_clear_polylines",
            phase = "end",
            startedAtMs = startedAt,
            detail = mapOf("polylines" to polylinesToRemove.size)
        )
    }

    // ==================== 足迹相关方法 ====================

    private fun commitFootprintTrackGeometry(
        generation: Long,
        footprintTrackPoints: List<PhotoFootprintLocationResolver.Point>
    ) {
        // A false result means a newer generation has replaced this one, so nothing is changed.
        if (!footprintRenderState.commitGeometry(generation, amap != null && footprintTrackPoints.isNotEmpty())) {
            return
        }
        // Cached coordinates belong to the old geometry and are dropped only when the point list
        // differs by equality.
        if (this.footprintTrackPoints != footprintTrackPoints) {
            this.footprintTrackPoints = footprintTrackPoints
            resolvedFootprintCoordinates.clear()
        }
        // A remote track with no geometry cannot place its footprints, so selection and markers
        // are cleared.
        if (!isLocal && footprintTrackPoints.isEmpty()) {
            resetFootprintSelection()
            clearAllMarkers()
        }
        redrawCurrentFootprints()
    }

    /**
     * The input map is not changed. The flag is set on a new HashMap.
     */
    private fun copyWithFlag(map: Map<String, Any>, flag: Double): Map<String, Any> {
        val copy = HashMap<String, Any>(map)
        copy["flag"] = flag
        return copy
    }

    // ==================== DistanceMessage ====================

    private fun centerMapOnMarker(marker: Marker) {
        amap?.projection?.let { projection ->
            val point: Point? = projection.toScreenLocation(marker.position)
            if (point != null) {
                // Moving the screen point up 100dp and centering the camera there leaves the
                // marker 100dp below the screen center.
                val offsetY = dpToPx(100, mContext)
                point.y -= offsetY
                val targetLatLng = projection.fromScreenLocation(point)
                Trace.i("OverlayDecoratorsV3", "[centerMapOnMarker] targetLatLng: $targetLatLng")
                amap?.animateCamera(CameraUpdateFactory.newLatLng(targetLatLng))
            }
        }
    }

    // ==================== Marker 图标方法 ====================

    private fun createMarkerBitmap(context: Context, text: String, backgroundRes: Int): Bitmap {
        // The text view id comes from the com.velneria.ads R class.
        val view = LayoutInflater.from(context).inflate(R.layout.marker_circle_text, null)
        (view.findViewById<View>(com.velneria.ads.R.id.tv_marker_text) as TextView).text = text
        view.setBackgroundResource(backgroundRes)
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            context.resources.displayMetrics
        ).toInt()
        // The view is never attached to a window, so it has to be measured and laid out by hand
        // before it can draw. It is a 20dp square.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, size, size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 生成半透明圆角背景的文字标签图标，失败时回退为默认图标
     */
    private fun createTextLabelMarker(text: String): BitmapDescriptor {
        return try {
            val textPaint = Paint()
            textPaint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14f,
                mContext.resources.displayMetrics
            )
            textPaint.color = Color.WHITE
            textPaint.isAntiAlias = true
            textPaint.typeface = Typeface.DEFAULT_BOLD
            val textBounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                mContext.resources.displayMetrics
            ).toInt()
            // Text bounds plus 8dp padding on each side. If createBitmap fails, for example on a
            // zero size, the catch falls back to the default icon.
            val width = textBounds.width() + padding * 2
            val height = textBounds.height() + padding * 2
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val backgroundPaint = Paint()
            backgroundPaint.color = Color.parseColor("#80000000")
            backgroundPaint.isAntiAlias = true
            val cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                mContext.resources.displayMetrics
            )
            val heightF = height.toFloat()
            canvas.drawRoundRect(0f, 0f, width.toFloat(), heightF, cornerRadius, cornerRadius, backgroundPaint)
            // textBounds is measured from the baseline, so this places the text's vertical center
            // at the bitmap's center. With height 32, bounds height 16 and bottom 3, the baseline
            // is at 16 + 8 - 3 = 21.
            canvas.drawText(
                text,
                padding.toFloat(),
                heightF / 2f + textBounds.height() / 2f - textBounds.bottom,
                textPaint
            )
            BitmapDescriptorFactory.fromBitmap(bitmap) ?: getMarkerIconPic()
        } catch (e: Exception) {
            Trace.d("OverlayDecoratorsV3", "Failed to create text label marker: $text", e)
            getMarkerIconPic()
        }
    }

    /**
     * Builds a new object so the source point keeps its own flag. Only the listed fields are
     * copied.
     */
    private fun deepCopyWithFlag(table: RMGpsPointTable, flag: Double): RMGpsPointTable {
        val copy = RMGpsPointTable()
        copy.trackId = table.trackId
        copy.latitude = table.latitude
        copy.longitude = table.longitude
        copy.altitude = table.altitude
        copy.speed = table.speed
        copy.distance = table.distance
        copy.time = table.time
        copy.flag = flag
        copy.bearing = table.bearing
        copy.accuracy = table.accuracy
        return copy
    }

    // ==================== 本地数据绘制 ====================

    /**
     * 绘制本地足迹 Marker
     */
    private fun drawLocalFootprints() {
        if (mLocalFootprint == null) return
        val startedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        val footprintSpecs = (mLocalFootprint.orEmpty()).mapIndexed { index, point ->
            FootprintMarkerSpec(
                sourceIndex = index,
                stableKey = "local:${point.id}:$index",
                latitude = point.latitude,
                longitude = point.longitude,
                altitude = point.altitude,
                time = TripDetailTimeUtils.toMillis(point.time),
                displayType = RecordHelper.getLocalFootprintType(point.kind),
                rawType = point.kind,
                clickPayload = point.id.toString()
            )
        }
        scheduleFootprintDraw(footprintSpecs)
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            event = "map_footprints",
            phase = "end",
            startedAtMs = startedAt,
            detail = mapOf(
                "sourceType" to "local",
                "footprints" to (mLocalFootprint?.size ?: 0)
            )
        )
    }

    /**
     * 绘制本地位置线（异步）
     */
    private fun drawLocalLocationLineAsync(onComplete: (() -> Unit)? = null) {
        if (mLocalPoints == null) {
            Trace.i("OverlayDecoratorsV3", "[OfflineRenderDiag] drawLocalLocationLineAsync skipped, reason=localPointsNull")
            return
        }
        // Each call takes a new generation. Every later stage checks it again, so a newer draw
        // makes an older one stop before it touches the map.
        val geometryGeneration = footprintRenderState.bumpGeometryGeneration()
        if (!footprintRenderState.matchesGeometry(geometryGeneration)) return
        // The flag is read before the background thread sets needTransform back to false.
        val shiftFlag = needTransform
        val points = mLocalPoints ?: return
        val startedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        Thread {
            // A non-null callback means append mode: existing polylines and distance markers are
            // kept, and no km markers are added.
            val appendMode = onComplete != null
            val shouldContinueDrawing =
                footprintRenderState.matchesGeometry(geometryGeneration)
            if (!shouldContinueDrawing) {
                if (!appendMode) {
                    Trace.i(
                        "OverlayDecoratorsV3",
                        "[OfflineRenderDiag] drawLocalLocationLineAsync stop-after-clear, generation=$geometryGeneration"
                    )
                }
                // The callback is still posted when the draw is dropped, so the caller is not left
                // waiting.
                if (onComplete != null) {
                    mainHandler.post(onComplete)
                }
                return@Thread
            }
            if (!appendMode) {
                clearPolyLines()
                needTransform = false
            }
            val pointList = points.toList()
            val latLngList = unifiedTransform(pointList, shiftFlag)
            if (pointList.size <= 1) {
                if (!appendMode) {
                    TrackDetailPerfTrace.logEvent(
                        perfSession,
                        "map_track",
                        "end",
                        startedAt,
                        mapOf("sourceType" to "local_skipped_short", "points" to pointList.size)
                    )
                }
                Trace.i(
                    "OverlayDecoratorsV3",
                    "[OfflineRenderDiag] drawLocalLocationLineAsync skipped, generation=$geometryGeneration, reason=tooFewPoints, inputPoints=${pointList.size}"
                )
                mainHandler.post {
                    if (!footprintRenderState.matchesGeometry(geometryGeneration)) return@post
                    var shouldFitTrackBounds = false
                    // The camera fits the track on a full redraw, or in append mode when the
                    // viewport has nothing yet.
                    if (!appendMode || !mapBridge.viewport.hasContent()) {
                        shouldFitTrackBounds = true
                    }
                    if (shouldFitTrackBounds) {
                        mapBridge.viewport.setLatLngs(mainMapId, latLngList)
                    }
                    onComplete?.invoke()
                }
                return@Thread
            }
            val polylineDataList = buildPolylineDataList(pointList, latLngList, true)
            // The main-thread block receives a read-only view of the segment list.
            val unmodifiablePolylineDataList = java.util.Collections.unmodifiableList(polylineDataList)

            mainHandler.post {
                if (!footprintRenderState.matchesGeometry(geometryGeneration)) return@post
                if (!appendMode) {
                    clearDistanceMarkers()
                }
                var shouldFitTrackBounds = false
                if (!appendMode || !mapBridge.viewport.hasContent()) {
                    shouldFitTrackBounds = true
                }
                if (shouldFitTrackBounds) {
                    mapBridge.viewport.setLatLngs(mainMapId, latLngList)
                }
                renderTrackPolylines(unmodifiablePolylineDataList)

                // 绘制简笔线
                if (getOverlaySettingsViewModel().settingsFlow.value.showStickFigure) {
                    try {
                        val isLocalFlag = if (this.isLocal) 1 else 0
                        val segments = mapBridge.drawStickFigureSegments(
                            mainMapId,
                            pointList,
                            isLocalFlag
                        )
                        Trace.i(
                            "OverlayDecoratorsV3",
                            "[OfflineRenderDiag] drawLocalLocationLineAsync stickFigureInserted, generation=$geometryGeneration, segments=${segments.size}"
                        )
                    } catch (e: Exception) {
                        Trace.d("OverlayDecoratorsV3", "绘制简笔线时发生异常: ${e.message}", e)
                    }
                }

                // 只在非追加模式下添加公里标记，避免显示多余的公里标记
                if (!appendMode) {
                    Trace.i(
                        "OverlayDecoratorsV3",
                        "[OfflineRenderDiag] drawLocalLocationLineAsync inserted, generation=$geometryGeneration, points=${pointList.size}, appendMode=$appendMode"
                    )
                    if (pointList.size > 1)
                        collectAndAddKmMarkers(latLngList, pointList)
                    TrackDetailPerfTrace.logEvent(
                        perfSession,
                        "map_track",
                        "end",
                        startedAt,
                        mapOf("sourceType" to "local", "points" to pointList.size, "polylineSegments" to polylineDataList.size)
                    )
                } else {
                    Trace.i(
                        "OverlayDecoratorsV3",
                        "[OfflineRenderDiag] drawLocalLocationLineAsync appended, generation=$geometryGeneration, appendedPoints=${pointList.size}, appendMode=$appendMode"
                    )
                }

                // 执行完成回调
                onComplete?.invoke()
            }
        }.start()
    }
}
