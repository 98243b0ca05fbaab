package com.brivelin.sixfootPro.map.amap

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.utils.PhotoFootprintLocationResolver
import com.brivelin.sixfootPro.utils.ext.createScaledIcon
import com.brivelin.sixfootPro.utils.ext.mapFootprintMarkerSizePx
import com.brivelin.sixfootPro.utils.ext.mapFootprintSelectedMarkerSizePx
import com.brivelin.v3.detail.listener.FootprintClickListenerV3
import com.brivelin.v3.detail.model.TrackDetailFootprintRenderState
import com.brivelin.v3.detail.utils.StraightLineRuleHelper

import java.util.Locale

import kotlin.math.abs

import kotlinx.coroutines.flow.MutableStateFlow

import org.velrolor.osm.util.GeoPoint

/**
 * V3 版本的轨迹覆盖物管理器
 *
 * @param mContext 上下文
 * @param amap AMap 实例，为 null 时不执行绘制
 * @param isLocal 是否为本地轨迹（默认 false）
 * @param listener 足迹点击监听器（可选）
 */
class OverlayDecoratorsV3(
    private val mContext: Context,
    private val amap: AMap?,
    private val isLocal: Boolean = false,
    private val listener: FootprintClickListenerV3? = null,
    private val footprintRenderState: TrackDetailFootprintRenderState,
    private val _selectedPosition: MutableStateFlow<Int>,
    private val mainHandler: Handler,
) : AMapEventListener {
    companion object {
        /**
         * V3 版本的默认线颜色（正常轨迹）
         */
        val DEFAULT_NORMAL_COLOR: Int = Color.parseColor("#96a1ff")

        /**
         * V3 版本的暂停线颜色
         */
        val PAUSE_LINE_COLOR: Int = Color.parseColor("#B22222")

        /**
         * V3 版本的无信号线颜色
         */
        val NO_SIGNAL_LINE_COLOR: Int = Color.parseColor("#6666FF")
    }

    private var currentSportType: String? = null
    private var currentTrackDrawIsLocal = false
    private var previousCameraPosition: CameraPosition? = null
    private var previousZoomLevel: Float? = null
    private var mLocalFootprint: List<RMFootprintTable>? = null
    private var mRemoteFootprint: List<ResponseFootprintDetail>? = null
    private var selectedMarker: Marker? = null
    private var selectedMarkerIcon: BitmapDescriptor? = null
    private var currentSelectedFootprint = -1
    private var mBottomPadding: Int = 0
    private var currentReplayIndex: Int = 0
    private var replayAnimator: ValueAnimator? = null
    private var replayMarker: Marker? = null
    private var mColorStyle = ColorStyle.NORMAL
    private var customTrackLineColor: Int? = null
    private var replayLatLngs: List<LatLng> = emptyList()
    private var footprintTrackPoints: List<PhotoFootprintLocationResolver.Point> = emptyList()
    private val resolvedFootprintCoordinates = mutableMapOf<String, CachedFootprintCoordinate>()
    private var mShowAllPrintFoot = false

    /** 初始显示时是否根据轨迹范围自动调整相机 */
    private var automaticInitialCameraEnabled = false

    private val overlaySettingsViewModel: OverlaySettingsViewModel by lazy {
        SixfootApp.getInstance().getOverlaySettingsViewModel()
    }

    /**
     * The icons are created on first use, scaled to the marker size, and then reused for the
     * lifetime of this object.
     */
    private val markerIconPic: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.footprint_icon_image_v2, mapFootprintMarkerSizePx())
    }

    private val markerIconAudio: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.icon_poi_footprint_audio, mapFootprintMarkerSizePx())
    }

    private val markerIconVideo: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.footprint_icon_video_v2, mapFootprintMarkerSizePx())
    }

    private val markerIconText: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.footprint_icon_txt_v2, mapFootprintMarkerSizePx())
    }

    private val markerIconSelected: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.ic_footprint_marker_selected, mapFootprintSelectedMarkerSizePx())
    }

    /**
     * 两点之间的时间间隔，负值按 0 截断，不大于 0 时返回 1
     */
    private fun normalizedTimeGapSeconds(pointA: GeoPoint, pointB: GeoPoint): Double {
        // Example: if the second A() value is 90 and the first is 100, the gap clamps to 0 and is
        // returned as 1. A result of 0 is never returned, so callers can divide by it.
        val deltaSeconds = (pointB.A() - pointA.A()).coerceAtLeast(0L).toDouble()
        return if (deltaSeconds <= 0.0) 1.0 else deltaSeconds
    }

    private fun redrawCurrentFootprints() {
        when {
            isLocal && mLocalFootprint != null -> drawLocalFootprints()
            !isLocal && mRemoteFootprint != null -> drawRemoteFootprints()
        }
    }

    private fun resetFootprintSelection() {
        // Whether to notify is read before the state is reset. onFootprintDeselected fires only if
        // a footprint was actually selected.
        val shouldNotify = currentSelectedFootprint >= 0
        selectedMarker = null
        selectedMarkerIcon = null
        currentSelectedFootprint = -1
        _selectedPosition.value = -1
        previousCameraPosition = null
        previousZoomLevel = null
        if (shouldNotify) listener?.onFootprintDeselected()
    }

    private fun scaleMap(latLngs: List<LatLng>) {
        // The camera is fitted only for local tracks, and only when automatic initial camera is
        // enabled. An empty list is skipped because LatLngBounds.Builder cannot build bounds
        // without points. The padding is 100.
        if (!isLocal || !automaticInitialCameraEnabled || latLngs.isEmpty()) return
        val bounds = LatLngBounds.Builder().apply {
            latLngs.forEach { include(it) }
        }.build()
        amap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
    }

    private fun scheduleFootprintDraw(footprints: List<FootprintMarkerSpec>) {
        // The ticket is taken before the early return. A clear or empty call still gets a ticket,
        // even though it draws nothing.
        val ticket = footprintRenderState.createTicket()
        if (!mShowAllPrintFoot || footprints.isEmpty()) {
            resetFootprintSelection()
            clearAllMarkers()
            return
        }
        // With no ticket, nothing is drawn and the current markers stay as they are.
        if (ticket == null) return
        // The thread works on these snapshots. toMap() copies the cache, so the main thread can
        // keep changing resolvedFootprintCoordinates while the thread reads its own copy.
        val snapshotPoints = footprintTrackPoints
        val cache = resolvedFootprintCoordinates.toMap()
        if (snapshotPoints.isEmpty()) {
            drawResolvedFootprints(footprints.map { it to (it.latitude to it.longitude) })
            return
        }
        val ready = footprints.mapNotNull { spec ->
            cache[spec.cacheKey]
                ?.takeIf {
                    // A cached coordinate is reused only while the footprint's source latitude,
                    // longitude and time are all unchanged. Any difference forces a fresh resolve.
                    it.sourceLatitude == spec.latitude &&
                        it.sourceLongitude == spec.longitude &&
                        it.sourceTimeMillis == spec.timeMillis
                }
                ?.let { spec to it.coordinate }
        }
        // When every footprint hits the cache, drawing happens right away on the calling thread
        // and no worker thread is started.
        if (ready.size == footprints.size) {
            drawResolvedFootprints(ready)
            return
        }
        // 缓存未命中的足迹在后台线程解析坐标，完成后回到主线程绘制
        Thread({
            val resolved = ArrayList<Pair<FootprintMarkerSpec, Pair<Double, Double>>>(footprints.size)
            val newCache = LinkedHashMap<String, CachedFootprintCoordinate>()
            footprints.forEach { spec ->
                val cached = cache[spec.cacheKey]
                    ?.takeIf {
                        it.sourceLatitude == spec.latitude &&
                            it.sourceLongitude == spec.longitude &&
                            it.sourceTimeMillis == spec.timeMillis
                    }
                val coordinate = cached?.coordinate
                    ?: if (snapshotPoints.isEmpty()) {
                        spec.latitude to spec.longitude
                    } else {
                        // The time of the last track point is passed along with the footprint. A
                        // null result falls back to the footprint's own coordinates.
                        PhotoFootprintLocationResolver.resolve(
                            spec.latitude,
                            spec.longitude,
                            spec.altitude,
                            spec.timeMillis,
                            snapshotPoints.last().time,
                            snapshotPoints,
                        ).let { point -> (point?.latitude ?: spec.latitude) to (point?.longitude ?: spec.longitude) }
                    }
                resolved.add(spec to coordinate)
                // Only entries that missed the cache are written back, so cache hits are not
                // rewritten.
                if (snapshotPoints.isNotEmpty() && cached == null) {
                    newCache[spec.cacheKey] = CachedFootprintCoordinate(spec.latitude, spec.longitude, spec.timeMillis, coordinate)
                }
            }
            mainHandler.post {
                // A newer call to scheduleFootprintDraw may have started while this thread was
                // running. If isTicketCurrent rejects this ticket, the result is dropped, and the
                // cache is not merged either.
                if (!footprintRenderState.isTicketCurrent(ticket)) return@post
                // The cache is changed only here, on the main thread.
                resolvedFootprintCoordinates.putAll(newCache)
                drawResolvedFootprints(resolved)
            }
        }, "track-footprint-resolver").start()
    }

    /**
     * V3 版本的暂停连接线判断：
     * - 时间间隔必须超过 5 秒
     * - 两端点 z() 均不大于 0 时，距离超过该间隔对应的上限才绘制
     *
     * @param pointA 前一个点
     * @param pointB 后一个点
     * @param distanceMeters 两点之间的距离
     * @return Boolean true 表示需要绘制暂停连接线
     */
    private fun shouldRenderPauseConnector(
        pointA: GeoPoint,
        pointB: GeoPoint,
        distanceMeters: Double,
    ): Boolean {
        val timeDeltaSeconds = normalizedTimeGapSeconds(pointA, pointB)
        val minGapSeconds = 5.0

        // A gap of 5 seconds or less never gets a pause connector, whatever the distance.
        if (timeDeltaSeconds <= minGapSeconds) {
            return false
        }

        // If either end has a z() above zero, no connector is drawn. The speed limit is consulted
        // only when both ends have z() of 0 or below.
        val hasTimelineContext = pointA.z() > 0.0f || pointB.z() > 0.0f
        if (hasTimelineContext) return false

        val movementScore = StraightLineRuleHelper.updateCounter(
            currentSportType,
            distanceMeters,
            timeDeltaSeconds,
            0,
        )
        val speedLimit =
            StraightLineRuleHelper.resolveSpeedWithDefault(
                currentSportType,
                distanceMeters,
                timeDeltaSeconds,
                movementScore,
            )

        // True only when the distance is strictly above the limit resolved for the current sport
        // type.
        return distanceMeters > speedLimit
    }

    /**
     * V3 版本的启发式线段分割判断：
     * - 本地导入轨迹保持连续线，不做启发式打碎
     *
     * @return Boolean true 表示应按距离/速度启发式判断是否断线
     */
    private fun shouldUseHeuristicSegmentation(): Boolean {
        // Example: " Import " trims and lowercases to "import", so a local track of that type is
        // kept as one continuous line. Remote tracks always use the heuristic.
        val sportType = currentSportType?.trim()?.lowercase(Locale.ROOT).orEmpty()
        return if (!currentTrackDrawIsLocal) {
            true
        } else {
            sportType != "import" && sportType != "导入"
        }
    }

    private fun snapshotPointMaps(source: List<Map<String, Any>>): List<Map<String, Any>> {
        return if (source.isEmpty()) {
            emptyList()
        } else {
            // Each sample map is copied into a new HashMap, so later changes to a source map do
            // not reach the snapshot. The values themselves are not copied.
            source.map { sample -> HashMap(sample) }
        }
    }

    private fun stop3DReplay() {
        replayAnimator?.cancel()
        replayAnimator = null
        replayMarker?.remove()
        replayMarker = null
        // The camera is restored to the position saved before replay. The replay state is then
        // cleared, so a later replay starts from index 0 with no points.
        previousCameraPosition?.let { amap?.animateCamera(CameraUpdateFactory.newCameraPosition(it)) }
        currentReplayIndex = 0
        replayLatLngs = emptyList()
    }


    private fun toAMapColorLineTrackPoints(
        trackPoints: List<GeoPoint>?,
        eachPathLatLng: List<LatLng>,
        maxSpeed: Float,
        maxAltitude: Float,
        useBestPauseConnector: Boolean = true,
    ): List<PolylineOptions> {
        val polylines: MutableList<PolylineOptions> = ArrayList()

        // 速度颜色渐变数组（11 个颜色）
        val speedColors = arrayOf(
            Color.parseColor("#06c840"),  // 0: 0-10%
            Color.parseColor("#2cd036"),  // 1: 10-20%
            Color.parseColor("#75df24"),  // 2: 20-30%
            Color.parseColor("#99e71b"),  // 3: 30-40%
            Color.parseColor("#8bed14"),  // 4: 40-50%
            Color.parseColor("#eef906"),  // 5: 50-60%
            Color.parseColor("#fee508"),  // 6: 60-70%
            Color.parseColor("#febb14"),  // 7: 70-80%
            Color.parseColor("#ffa819"),  // 8: 80-90%
            Color.parseColor("#ff8423"),  // 9: 90-100%
            Color.parseColor("#ff6d29")   // 10: 100%+
        )

        if (trackPoints != null && trackPoints.isNotEmpty()) {
            // 安全处理最大速度和海拔
            val safeMaxSpeed: Float = if (maxSpeed == 0f) 1f else maxSpeed
            val safeMaxAltitude: Float = if (maxAltitude == 0f) 1f else maxAltitude

            // 读取可调整的轨迹样式参数
            val trackColor = overlaySettingsViewModel.settingsFlow.value.trackColor  // 轨迹颜色
            val trackWidth = overlaySettingsViewModel.settingsFlow.value.trackWidth  // 轨迹宽度（显示模式）
            val trackZIndex = overlaySettingsViewModel.settingsFlow.value.trackZIndex  // 轨迹层级（显示模式）

            // 当前累积的"平滑颜色线段"点序列
            var currentSmoothedLatLngs: MutableList<LatLng> = ArrayList()
            // 使用"颜色 + 分段状态"作为分段判断键，避免同色段被意外断开。
            var lastStatus = 0
            var lastIsDashed = -1.0
            val bestPauseConnectorIndex =
                if (useBestPauseConnector) findBestPauseConnectorIndex(trackPoints) else -1
                
            for (i in trackPoints.indices) {
                val point: GeoPoint = trackPoints[i]
                val speed = point.z()
                val altitude = point.s().toFloat()
                val isDashedLine = point.u()

                val color: Int
                // A break point (u() == 2.0) ends the current segment and is itself dropped. The
                // next segment therefore starts at the following point and does not link back
                // across the break.
                if (isDashedLine == 2.0) {
                    // 轨迹打断处：
                    // 1. 先把当前线段结束；
                    // 2. 重置颜色上下文；
                    // 3. 不把打断点本身塞进下一段，避免回退连线。
                    if (currentSmoothedLatLngs.size >= 2) {
                        val polyline = PolylineOptions()
                        polyline.addAll(currentSmoothedLatLngs)
                        polyline.color(segmentColor(lastIsDashed, lastStatus))
                        polyline.width(trackWidth)  // 使用可调整的宽度
                        polyline.zIndex(trackZIndex)  // 使用可调整的层级
                        polyline.setDottedLine(isDashedFlag(lastIsDashed))  // 考虑虚线/实线因素
                        polylines.add(polyline)
                    }
                    currentSmoothedLatLngs = ArrayList()
                    lastStatus = 0
                    lastIsDashed = -1.0
                    continue
                } else if (isDashedLine == 1.0) {
                    // 暂停点：使用暂停线颜色
                    color = PAUSE_LINE_COLOR
                } else if (isDashedLine == 3.0) {
                    // 无信号点：使用无信号线颜色
                    color = NO_SIGNAL_LINE_COLOR
                } else {
                    // 普通点：根据 mColorStyle 执行对应逻辑
                    color = when (mColorStyle) {
                        ColorStyle.NORMAL -> 
                            customTrackLineColor ?: run { DEFAULT_NORMAL_COLOR }
                        ColorStyle.SPEED -> { // 配速渐变
                            // Example: speed 7.3 with a maximum of 10 gives 7.3, which truncates
                            // to index 7. A speed at or above the maximum maps to 10, and anything
                            // past 10 clamps to the last colour. abs() maps negative values onto
                            // the same scale.
                            val speedRatio = abs(speed / safeMaxSpeed * 10).toInt()
                            // 使用速度颜色数组
                            val safeSpeedIndex = if (speedRatio < speedColors.size) speedRatio else speedColors.size - 1
                            speedColors[safeSpeedIndex]
                        }
                        ColorStyle.ELEVATION -> { // 海拔渐变
                            val altitudeRatio = abs(altitude / safeMaxAltitude * 10).toInt()
                            // 使用速度颜色数组
                            val safeAltitudeIndex = if (altitudeRatio < speedColors.size) altitudeRatio else speedColors.size - 1
                            speedColors[safeAltitudeIndex]
                        }
                    }
                }

                // The connector point starts a new segment without being appended to the previous
                // one, so no line joins the previous point to this one. The previous segment is
                // flushed only if it has at least two points and a colour.
                if (bestPauseConnectorIndex == i) {
                    if (currentSmoothedLatLngs.size >= 2 && lastStatus != 0) {
                        val polyline = PolylineOptions()
                        polyline.addAll(currentSmoothedLatLngs)
                        polyline.color(segmentColor(lastIsDashed, lastStatus))
                        polyline.width(trackWidth)
                        polyline.zIndex(trackZIndex)
                        polyline.setDottedLine(isDashedFlag(lastIsDashed))
                        polylines.add(polyline)
                    }
                    // eachPathLatLng is indexed by the same i as trackPoints, so it must be at
                    // least as long.
                    currentSmoothedLatLngs = mutableListOf(eachPathLatLng[i])
                    lastStatus = color
                    lastIsDashed = isDashedLine
                    continue
                }
                // A segment splits when the colour or the u() value changes. While lastStatus is
                // 0, no segment has a colour yet, so the first point never splits.
                val needBreak = lastStatus != 0 &&
                    (lastStatus != color || lastIsDashed != isDashedLine)

                if (needBreak && currentSmoothedLatLngs.isNotEmpty()) {
                    // 把当前点也加进去，保证"当前段终点 = 下一段起点"视觉连续
                    currentSmoothedLatLngs.add(eachPathLatLng[i])

                    val polyline = PolylineOptions()
                    polyline.addAll(currentSmoothedLatLngs)
                    polyline.color(segmentColor(lastIsDashed, lastStatus))
                    polyline.width(trackWidth)  // 使用可调整的宽度
                    polyline.zIndex(trackZIndex)  // 使用可调整的层级
                    polyline.setDottedLine(isDashedFlag(lastIsDashed))  // 考虑虚线/实线因素
                    polylines.add(polyline)

                    // 新段从当前点开始，颜色带上切换后的值
                    currentSmoothedLatLngs = mutableListOf(eachPathLatLng[i])
                } else {
                    // 颜色没变，继续往当前段里加点
                    currentSmoothedLatLngs.add(eachPathLatLng[i])
                }

                lastStatus = color
                lastIsDashed = isDashedLine
            }

            // 最后一段：至少两个点且有颜色时画出来
            if (currentSmoothedLatLngs.size >= 2 && lastStatus != 0) {
                val polyline = PolylineOptions()
                polyline.addAll(currentSmoothedLatLngs)
                polyline.color(segmentColor(lastIsDashed, lastStatus))
                polyline.width(trackWidth)  // 使用可调整的宽度
                polyline.zIndex(trackZIndex)  // 使用可调整的层级
                polyline.setDottedLine(isDashedFlag(lastIsDashed))  // 考虑虚线/实线因素
                polylines.add(polyline)
            }
        }

        return polylines
    }

}
