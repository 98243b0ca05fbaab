/*
 * Draws contour lines and elevation labels on an AMap as a map-event listener. Configuration calls
 * and camera callbacks funnel into requestContourLoad, which snapshots the camera, bumps a shared
 * generation counter and queues work on a single background thread. The worker merges lines from
 * the marker feature repository with lines read from an offline bundle's extracted contour tiles.
 * It picks that bundle from the preferred id, the current id or the viewport, then posts the draw
 * to the main handler. Every posted block compares its captured generation with the current one,
 * so results from superseded requests are dropped. The volatile fields are shared between the
 * worker and the main thread, and release ends all of it.
 */
package com.brivelin.sixfootPro.biz.record2.map

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.marker.map.MarkerGroundIconLayer
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.offline.ContourOfflineHelper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.ceil
import kotlin.math.floor

import kotlinx.coroutines.runBlocking

class RecordAmapContourOverlay : AMapEventListener {
    private var map: AMap? = null
    private var groundIconLayer: MarkerGroundIconLayer? = null
    @Volatile private var enabled = false
    @Volatile private var bundleId: Long = 0L
    @Volatile private var preferredBundleId: Long = 0L
    /** 用户选中离线包的 bbox 是否为 GCJ（用于等高线 wgs 转换） */
    @Volatile private var preferredBboxGcjToWgs: Boolean? = null
    @Volatile private var coordinateSystem: String? = null
    @Volatile private var mapSourceName: String? = null
    /**
     * Incremented by each load request, clear and disable; a worker and its posted blocks exit
     * when their captured value no longer matches.
     */
    @Volatile private var generation: Int = 0
    /**
     * Set by the worker just before it reads tiles; refreshOnCameraChange compares against it to
     * throttle camera-driven loads.
     */
    @Volatile private var lastCameraMillis: Long = 0L
    /**
     * These three fields hold the zoom of the last tile read; -1 and NaN mean nothing is recorded,
     * so the next zoom comparison always reports a change.
     */
    @Volatile private var lastTileZoom: Int = -1
    @Volatile private var lastDisplayZoom: Int = -1
    @Volatile private var lastZoom: Float = Float.NaN

    /**
     * A single thread runs loads in submission order. As a daemon it does not keep the process
     * alive. release shuts it down; the next load after the map is set again starts a new one.
     */
    private var executor: ExecutorService = newExecutor()

    private fun newExecutor(): ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "RecordContour").apply { isDaemon = true }
    }
    private val mainHandler = Handler(Looper.getMainLooper())
    private val polylines = mutableListOf<Polyline>()
    /** 等高线高程标注 Marker（${elevation}m） */
    private val labelMarkers = mutableListOf<Marker>()
    /**
     * Kept in step with labelMarkers: a bitmap is added only when its marker was added, and all of
     * them are recycled when the markers are removed.
     */
    private val labelBitmaps = mutableListOf<Bitmap>()
    /**
     * Re-sends the current label list to the ground icon layer; camera callbacks run it at once or
     * schedule it.
     */
    private val refreshTask = Runnable { groundIconLayer?.updateMarkers(labelMarkers) }

    /**
     * Passing the same map again is a no-op. Otherwise overlays from the old map are cleared on
     * the calling thread before the swap. Labels get a layer one z-index above the contour lines.
     */
    fun setMap(aMap: AMap?) {
        if (map === aMap) return
        clearOverlays()
        map = aMap
        groundIconLayer = aMap?.let { MarkerGroundIconLayer(it, CONTOUR_Z_INDEX + 1f) }
    }

    /**
     * Disabling drops the bundle, zoom state and drawn overlays, and bumps generation again so
     * queued work exits. Enabling resets zoom state so the load is not skipped as reusable; the
     * reason "enable" forces a bundle reselection.
     */
    fun configure(enabled: Boolean, mapSourceName: String?, coordinateSystem: String?) {
        this.enabled = enabled
        this.mapSourceName = mapSourceName
        this.coordinateSystem = coordinateSystem
        if (!enabled) {
            bundleId = 0L
            resetZoomState()
            invalidateAndClear()
            generation++
            return
        }
        resetZoomState()
        requestContourLoad("enable")
    }

    /**
     * 选中离线包；非正数或无磁盘缓存时清除（跟随视口匹配）
     * @param contourBboxGcjToWgs wgs 字段是否为 GCJ，驱动等高线转坐标
     */
    fun setPreferredBundle(id: Long, contourBboxGcjToWgs: Boolean? = null) {
        // An id is kept only if it is positive and has a contour cache on disk. For example, 42
        // without a cache becomes 0, which means the bundle follows the viewport.
        val nextId = if (id > 0L && ContourOfflineHelper.hasContourCacheOnDisk(id)) id else 0L
        // The coordinate flag is meaningful only together with a bundle, so it is dropped when the
        // id is 0.
        val nextFlag = if (nextId > 0L) contourBboxGcjToWgs else null
        // An unchanged id and flag pair causes no clear and no reload.
        if (preferredBundleId == nextId && preferredBboxGcjToWgs == nextFlag) return
        preferredBundleId = nextId
        preferredBboxGcjToWgs = nextFlag
        bundleId = nextId
        resetZoomState()
        if (enabled) {
            invalidateAndClear()
            requestContourLoad("preferredBundle")
        }
    }

    /**
     * The reason "mapSource" forces reselection, because bundle lookup by viewport depends on
     * mapSourceName.
     */
    fun updateMapSource(mapSourceName: String?, coordinateSystem: String?) {
        this.mapSourceName = mapSourceName
        this.coordinateSystem = coordinateSystem
        if (!enabled) return
        resetZoomState()
        requestContourLoad("mapSource")
    }

    /**
     * Loads when at least CAMERA_THROTTLE_MS has passed since the last tile read or the integer
     * zoom changed. For example, moving from 13.2 to 13.8 within 300 ms is ignored, while moving
     * to 14.1 loads.
     */
    fun refreshOnCameraChange(zoom: Float) {
        if (!enabled) return
        val displayZoom = floor(zoom).toInt()
        val timeOk = System.currentTimeMillis() - lastCameraMillis >= CAMERA_THROTTLE_MS
        val zoomChanged = displayZoom != lastDisplayZoom
        if (!timeOk && !zoomChanged) return
        requestContourLoad("camera")
    }

    private fun resetZoomState() {
        lastTileZoom = -1
        lastDisplayZoom = -1
        lastZoom = Float.NaN
    }

    /**
     * Bumping generation first makes any pending worker post discard itself before the overlays
     * are removed.
     */
    fun invalidateAndClear() {
        generation++
        clearOverlaysOnMainThread()
    }

    /**
     * The order matters. Disabling and bumping generation make queued tasks and posts bail out.
     * Removing callbacks cancels retries and label refreshes. The clear is posted after that
     * removal, so it is not cancelled.
     */
    fun release() {
        enabled = false
        generation++
        mainHandler.removeCallbacksAndMessages(null)
        clearOverlaysOnMainThread()
        map = null
        groundIconLayer = null
        bundleId = 0L
        preferredBundleId = 0L
        preferredBboxGcjToWgs = null
        mapSourceName = null
        coordinateSystem = null
        // shutdown lets already queued tasks run, but each one exits at its generation and enabled
        // check.
        executor.shutdown()
    }

    /**
     * Each change cancels and reposts the label refresh, so it runs only after 16 ms with no
     * further camera change.
     */
    override fun onMapCameraChange(cameraPosition: CameraPosition) {
        mainHandler.removeCallbacks(refreshTask)
        mainHandler.postDelayed(refreshTask, 16L)
    }

    /**
     * The camera has settled, so the pending refresh is replaced by an immediate one.
     */
    override fun onMapCameraChangeFinished(cameraPosition: CameraPosition) {
        mainHandler.removeCallbacks(refreshTask)
        refreshTask.run()
    }

    /**
     * Labels are refreshed even when disabled; a load is requested only when enabled and a camera
     * position exists.
     */
    override fun onMapScrollEnd(center: LatLng) {
        refreshTask.run()
        if (enabled) {
            map?.cameraPosition?.let { refreshOnCameraChange(it.zoom) }
        }
    }

    override fun onMapZoomChanged(zoom: Float) {
        refreshTask.run()
        if (!enabled) return
        refreshOnCameraChange(zoom)
    }

    /**
     * Camera, target and bounds are read on the calling thread, and the request ends silently if
     * the map or camera is missing.
     */
    private fun requestContourLoad(reason: String) {
        if (!enabled) return
        val aMap = map ?: return
        val camera = aMap.cameraPosition ?: return
        val center = camera.target ?: return
        val mapZoom = camera.zoom
        // A failing projection is treated as having no bounds, so coverage checks fall back to the
        // map centre.
        val visibleBounds = try {
            aMap.projection?.visibleRegion?.latLngBounds
        } catch (_: Throwable) {
            null
        }
        val gen = ++generation

        // release shut the executor down, so the first load after it builds a new one.
        if (executor.isShutdown) executor = newExecutor()
        executor.execute exec@{
            if (gen != generation || !enabled) return@exec
            // A failed repository query becomes an empty list, so offline tile lines are still
            // drawn.
            val merged = runCatching {
                runBlocking {
                    MarkerFeature.offlineAreaContourOverlayRepository.lines(
                        centerLat = center.latitude,
                        centerLng = center.longitude,
                        zoom = mapZoom,
                        verifyOnly = false,
                    )
                }
            }.getOrElse { emptyList() }
            // The preferred bundle wins when it covers the viewport. Otherwise the record for the
            // current bundleId is fetched. Any record that does not cover the viewport is
            // discarded and the id is reset to 0.
            val currentRecord = findCurrentBundleRecord(center, visibleBounds)
            var id = currentRecord?.id ?: bundleId

            var bundleRecord = currentRecord
            if (bundleRecord == null && id > 0L) {
                bundleRecord = OfflineMapManagerUtils.getInstance().fetchOneRecord(id)
            }
            if (bundleRecord != null && !recordCoversViewport(bundleRecord, center, visibleBounds)) {
                bundleRecord = null
                id = 0L
            }

            // Camera, retry and preferredBundle loads keep the current bundle. The viewport is
            // searched again only when there is no bundle, or for enable and mapSource.
            val needReselect = id <= 0L || reason == "enable" || reason == "mapSource"
            if (needReselect) {
                if (bundleRecord == null) {
                    bundleRecord = findRecordForViewport(center, visibleBounds)
                }
                id = bundleRecord?.id ?: 0L

                // No bundle matches. Only repository lines are drawn, at the tile zoom resolved
                // from the floored map zoom against 16, or the overlays are cleared if there are
                // none.
                if (id <= 0L) {
                    mainHandler.post {
                        if (gen != generation || !enabled) return@post
                        if (merged.isEmpty()) {
                            invalidateAndClear()
                        } else {
                            drawContourLines(
                                merged,
                                ContourOfflineHelper.resolveTileZoom(floor(mapZoom).toInt(), 16),
                            )
                        }
                        bundleId = 0L
                    }
                    return@exec
                }

                // Switching bundles clears the zoom state for reasons other than camera movement.
                if (id != bundleId) {
                    bundleId = id
                    if (reason != "camera") resetZoomState()
                }
            }
            val dbDir = ContourOfflineHelper.bundleContourDir(id)
            // Until the tiles are extracted, repository lines are drawn if there are any, and the
            // load is retried after REFRESH_DELAY_MS.
            val extracted = ContourOfflineHelper.ensureContourTilesExtracted(dbDir)
            if (!extracted) {
                mainHandler.post {
                    if (gen != generation || !enabled) return@post
                    if (merged.isNotEmpty()) {
                        drawContourLines(
                            merged,
                            ContourOfflineHelper.resolveTileZoom(floor(mapZoom).toInt(), 16),
                        )
                    }
                    scheduleRetry()
                }
                return@exec
            }

            val bboxGcjToWgs = when {
                bundleRecord != null && bundleRecord.id == preferredBundleId ->
                    preferredBboxGcjToWgs
                bundleRecord != null -> bundleRecord.contourBboxGcjToWgs
                else -> null
            }
            val needGcjToWgs = bboxGcjToWgs?.let {
                ContourOfflineHelper.needsCoordinateTransformForContour(it, coordinateSystem)
            } ?: ContourOfflineHelper.needsCoordinateTransformForContour(
                true,
                coordinateSystem
            )
            val maxZoom = ContourOfflineHelper.detectMaxTileZoom(dbDir)
            // A non-finite camera zoom falls back to zoom 12 for building the camera parameters.
            val params = if (mapZoom.isInfinite() || mapZoom.isNaN()) {
                ContourOfflineHelper.buildContourCameraParamsFromMap(
                    center.latitude,
                    center.longitude,
                    12f,
                )
            } else {
                ContourOfflineHelper.buildContourCameraParamsFromMap(
                    center.latitude,
                    center.longitude,
                    mapZoom,
                )
            }
            val tileZoom = ContourOfflineHelper.resolveTileZoom(params.displayZoom, maxZoom)
            // A camera load that found no repository lines ends here if canReuseTiles allows it,
            // and the lines already drawn stay on the map.
            if (reason == "camera" && merged.isEmpty() && canReuseTiles(tileZoom, mapZoom, maxZoom)) {
                return@exec
            }

            // The zoom state is recorded before reading, so the next camera event compares against
            // this load.
            lastTileZoom = tileZoom
            lastDisplayZoom = params.displayZoom
            if (!mapZoom.isInfinite() && !mapZoom.isNaN()) {
                lastZoom = mapZoom
            }
            lastCameraMillis = System.currentTimeMillis()

            val dataOnly = ContourOfflineHelper.loadContourLinesForViewport(
                contourDir = dbDir,
                centerLat = params.centerLat,
                centerLng = params.centerLng,
                zoom = tileZoom,
                coverZoom = params.displayZoom,
                maxTileZoom = maxZoom,
                convertToGcj = needGcjToWgs,
            )

            // When both sources are empty, a retry is scheduled instead of clearing, so the
            // previous drawing stays visible.
            mainHandler.post {
                if (gen != generation || map == null || !enabled) return@post
                if (dataOnly.isEmpty() && merged.isEmpty()) {
                    scheduleRetry()
                    return@post
                }
                drawContourLines(dataOnly + merged, tileZoom)
            }
        }
    }

    /**
     * Returns the preferred bundle only if it is 100 percent downloaded, has a contour cache on
     * disk and covers the viewport; otherwise it returns null.
     */
    private fun findCurrentBundleRecord(
        center: LatLng,
        visibleBounds: LatLngBounds?,
    ): OfflineMapRecord? {
        if (preferredBundleId <= 0L) return null
        val record = OfflineMapManagerUtils.getInstance().fetchOneRecord(preferredBundleId)
            ?: return null
        if (record.percentage < 100) return null
        if (!ContourOfflineHelper.hasContourCacheOnDisk(record.id)) return null
        return record.takeIf { recordCoversViewport(it, center, visibleBounds) }
    }

    /**
     * The visible bounds are resolved first, and the map centre is used when the bounds give no
     * bundle or are unavailable.
     */
    private fun findRecordForViewport(
        center: LatLng,
        visibleBounds: LatLngBounds?,
    ): OfflineMapRecord? {
        val bundleId = if (visibleBounds != null) {
            val sw = visibleBounds.southwest
            val ne = visibleBounds.northeast
            ContourOfflineHelper.resolveBundleIdForVisibleBounds(
                sw.latitude,
                sw.longitude,
                ne.latitude,
                ne.longitude,
                mapSourceName,
            ) ?: ContourOfflineHelper.resolveBundleIdForMapCenter(
                center.latitude,
                center.longitude,
                mapSourceName,
            )
        } else {
            ContourOfflineHelper.resolveBundleIdForMapCenter(
                center.latitude,
                center.longitude,
                mapSourceName,
            )
        }
        return bundleId?.let { OfflineMapManagerUtils.getInstance().fetchOneRecord(it) }
    }

    /**
     * With bounds, any intersection with the record's download box counts as coverage; without
     * bounds, the centre must lie inside that box.
     */
    private fun recordCoversViewport(
        record: OfflineMapRecord,
        center: LatLng,
        visibleBounds: LatLngBounds?,
    ): Boolean {
        if (visibleBounds == null) {
            return isCenterInBundle(record, center)
        }
        return ContourOfflineHelper.downloadBoundsIntersect(
            lat1 = visibleBounds.southwest.latitude,
            lng1 = visibleBounds.southwest.longitude,
            lat2 = visibleBounds.northeast.latitude,
            lng2 = visibleBounds.northeast.longitude,
            startLat = record.startLat,
            startLng = record.startLng,
            endLat = record.endLat,
            endLng = record.endLng,
        )
    }

    /**
     * Example: the last read was at zoom 13.4 with tile zoom 13, and the camera is now at 13.9.
     * The tile zoom and floor are both unchanged, so the tiles are reused. At the maximum tile
     * zoom, a new floor still reuses the tiles and records the new zoom.
     */
    private fun canReuseTiles(tileZoom: Int, mapZoom: Float, maxTileZoom: Int): Boolean {
        if (mapZoom.isInfinite() || mapZoom.isNaN()) return false
        val tileChanged = tileZoom != lastTileZoom
        val cameraZoomFloor = floor(mapZoom).toInt()
        // When lastZoom is NaN, lastDisplayZoom stands in as the previous floor.
        val lastFloor = if (lastZoom.isInfinite() || lastZoom.isNaN()) lastDisplayZoom else floor(lastZoom).toInt()
        val cameraZoomChanged = cameraZoomFloor != lastFloor
        if (!tileChanged && !cameraZoomChanged) return true
        if (!tileChanged && cameraZoomChanged && tileZoom == maxTileZoom) {
            lastZoom = mapZoom
            lastDisplayZoom = cameraZoomFloor
            return true
        }
        return false
    }

    private fun isCenterInBundle(record: OfflineMapRecord, center: LatLng): Boolean {
        return ContourOfflineHelper.centerInDownloadBounds(
            lat = center.latitude,
            lng = center.longitude,
            startLat = record.startLat,
            startLng = record.startLng,
            endLat = record.endLat,
            endLng = record.endLng,
        )
    }

    /**
     * 绘制等高线：逐条 addPolyline（样式在 PolylineOptions 中），
     * 高程标注 Marker 交给 MarkerGroundIconLayer。
     */
    private fun drawContourLines(lines: List<ContourOfflineHelper.ContourDrawLine>, tileZoom: Int) {
        // Each draw starts from scratch. Old polylines and labels are removed, ignoring removal
        // errors, and only then are their bitmaps recycled.
        val aMap = map ?: return
        mainHandler.removeCallbacks(refreshTask)
        groundIconLayer?.clear()
        polylines.forEach { polyline -> runCatching { polyline.remove() } }
        labelMarkers.forEach { marker -> runCatching { marker.remove() } }
        polylines.clear()
        labelMarkers.clear()
        labelBitmaps.forEach { if (!it.isRecycled) it.recycle() }
        labelBitmaps.clear()

        var labelCount = 0

        lines.forEach { line ->
            if (line.points.size < 2) return@forEach
            if (!ContourOfflineHelper.shouldShowContourLine(line.elevation, tileZoom)) return@forEach

            val latLngPoints = line.points.map { LatLng(it.latitude, it.longitude) }
            // Major lines are 3.6 wide and opaque dark blue. Minor lines are 2 wide and
            // semi-transparent light blue.
            val isMajor = ContourOfflineHelper.isMajorContourLine(line.elevation, tileZoom)
            val polyline = aMap.addPolyline(
                PolylineOptions()
                    .addAll(latLngPoints)
                    .width(if (isMajor) 3.6f else 2f)
                    .color(if (isMajor) Color.argb(255, 21, 101, 192) else Color.argb(204, 144, 202, 249))
                    .zIndex(CONTOUR_Z_INDEX),
            )
            if (polyline != null) polylines.add(polyline)
            if (!ContourOfflineHelper.shouldShowContourLabel(line.elevation, tileZoom)) return@forEach
            // Labels stop at MAX_LABEL_COUNT, but the lines after that are still drawn.
            if (labelCount >= MAX_LABEL_COUNT) return@forEach

            // The label sits at the middle point by index; for example, 5 points give index 2.
            val midPoint = latLngPoints[latLngPoints.size / 2]
            val displayMetrics = Resources.getSystem().displayMetrics
            val textSizePx = ContourOfflineHelper.contourLabelTextSizePx(
                tileZoom,
                displayMetrics.density,
            ).toInt().coerceIn(18, 36)
            val bitmap = createLabelBitmap("${line.elevation}m", textSizePx)
            // 等高线上海拔标记，先 visible=false
            val marker = try {
                aMap.addMarker(
                    MarkerOptions()
                        .position(midPoint)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .visible(false),
                )
            } catch (e: RuntimeException) {
                bitmap.recycle()
                throw e
            }
            if (marker != null) {
                labelMarkers.add(marker)
                labelBitmaps.add(bitmap)
                labelCount++
            } else {
                bitmap.recycle()
            }
        }

        groundIconLayer?.updateMarkers(labelMarkers)
    }

    /** 半透明黑底、黄色文字的海拔标签 */
    private fun createLabelBitmap(text: String, textSizePx: Int): Bitmap {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = textSizePx.toFloat()
            color = Color.rgb(255, 235, 59)
        }
        val metrics = textPaint.fontMetrics
        val bgPadding = 2
        val textWidth = ceil(textPaint.measureText(text)).toInt()
        val textHeight = ceil(metrics.bottom - metrics.top).toInt()
        val width = (textWidth + bgPadding * 2).coerceAtLeast(1)
        val height = (textHeight + bgPadding * 2).coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        canvas.drawColor(Color.argb(200, 0, 0, 0))
        canvas.drawText(
            text,
            bgPadding.toFloat(),
            bgPadding - metrics.top,
            textPaint,
        )
        return bitmap
    }

    /**
     * Enabled is checked again when the delay ends. release's removeCallbacksAndMessages cancels
     * the pending retry.
     */
    private fun scheduleRetry() {
        if (!enabled) return
        mainHandler.postDelayed({
            if (enabled) requestContourLoad("retry")
        }, REFRESH_DELAY_MS)
    }

    private fun clearOverlays() {
        mainHandler.removeCallbacks(refreshTask)
        groundIconLayer?.clear()
        polylines.forEach { runCatching { it.remove() } }
        labelMarkers.forEach { runCatching { it.remove() } }
        polylines.clear()
        labelMarkers.clear()
        labelBitmaps.forEach { if (!it.isRecycled) it.recycle() }
        labelBitmaps.clear()
    }

    /**
     * Off the main thread the clear is posted. The layer is captured now because release nulls
     * groundIconLayer before the post runs, and clearOverlays would then skip it.
     */
    private fun clearOverlaysOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearOverlays()
        } else {
            val layer = groundIconLayer
            mainHandler.post {
                layer?.clear()
                clearOverlays()
            }
        }
    }

    companion object {
        // 等高线图层 zIndex
        private const val CONTOUR_Z_INDEX = 200f
        // 等高线上海拔标签数量上限
        private const val MAX_LABEL_COUNT = 80
        /**
         * The minimum gap between camera-driven tile loads when the integer zoom has not changed.
         */
        private const val CAMERA_THROTTLE_MS = 500L
        /** 等高线数据未就绪时的重试间隔 */
        private const val REFRESH_DELAY_MS = 600L
    }
}
