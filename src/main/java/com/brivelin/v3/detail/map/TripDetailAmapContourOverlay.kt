/*
 * Draws contour lines and elevation labels on an AMap, taken either from an offline bundle's
 * contour tiles or from a caller-supplied loader. The setters choose the source and call
 * refreshContour. It reads the camera on the main thread and submits one load to a background
 * executor; the result is posted back through the main handler and drawn by drawContourLines. A
 * shared requestVersion counter is bumped by every new request and by clear, detach and release,
 * so both the worker and the posted block drop results that are no longer current. refreshContour
 * does nothing until setMap supplies a map.
 */
package com.brivelin.v3.detail.map

import android.content.res.Resources
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.Text
import com.amap.api.maps.model.TextOptions
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.v2.biz.offline.ContourOfflineHelper
import com.brivelin.v2.biz.offline.ContourOfflineHelper.ContourDrawLine
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.floor

/** 详情页高德等高线覆盖层 */
class TripDetailAmapContourOverlay : AMapEventListener {

    /**
     * Null makes refreshContour and drawContourLines return without work; detach and release reset
     * it to null.
     */
    private var amap: AMap? = null
    /**
     * Positive only while a bundle with contour cache on disk is the active source; 0 disables the
     * bundle path in handleZoomChange, refreshContour and scheduleRetry.
     */
    private var contourBundleId: Long = 0L
    private var contourSourceTag: String? = null
    /**
     * Null means the waypoint source tag decides whether coordinates are transformed.
     */
    private var contourNeedsTransform: Boolean? = null
    /**
     * When non-null this loader takes precedence over the bundle; it receives the camera center
     * latitude, longitude and zoom.
     */
    private var localContourLoader: ((Double, Double, Float) -> List<ContourDrawLine>)? = null
    /**
     * The bounds start as NaN, so buildCameraParams skips the bounds fallback until
     * setBundleSource stores finite values.
     */
    private var contourBoundsLat = Double.NaN
    private var contourBoundsLng = Double.NaN
    private var contourBoundsSpanLat = Double.NaN
    private var contourBoundsSpanLng = Double.NaN

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single thread runs loads one at a time in order. It is a daemon so it never keeps the
     * process alive. release shuts it down; the next refresh after the map is set again starts a
     * new one.
     */
    private var executor = newExecutor()

    private fun newExecutor() = Executors.newSingleThreadExecutor { r ->
        Thread(r, "TripDetailContour").apply { isDaemon = true }
    }

    /**
     * Volatile because worker threads compare their captured version against it while the main
     * thread increments it. Example: a load captures 5, the user zooms and makes it 6, and the
     * posted result sees 5 != 6 and is discarded.
     */
    @Volatile
    private var requestVersion = 0
    /**
     * A value of -1 means nothing is applied yet, so the first camera check always counts the tile
     * level as changed.
     */
    private var lastAppliedZoom = -1
    private var lastAppliedDisplayZoom = -1
    /**
     * NaN means no valid map zoom is recorded yet; isZoomUnchanged then compares against
     * lastAppliedDisplayZoom instead.
     */
    private var lastAppliedMapZoom = Float.NaN
    private var lastUpdateTime = 0L

    /**
     * These hold the overlays currently on the map so that the next draw or clear can remove them.
     */
    private val linePolylines = mutableListOf<Polyline>()
    private val labelTexts = mutableListOf<Text>()
    /**
     * A single runnable instance lets removeCallbacks cancel a pending debounced reload.
     */
    private val localReloadRunnable = Runnable { refreshContour("localCamera") }

    /**
     * 使用离线包内的等高线缓存；缓存不存在时清除覆盖层
     *
     * @param needsTransformOverride 为 null 时按 waypointSource 判断是否需要坐标转换
     */
    fun setBundleSource(
        bundleId: Long,
        baseLat: Double,
        baseLng: Double,
        spanLat: Double,
        spanLng: Double,
        waypointSource: String?,
        needsTransformOverride: Boolean? = null
    ) {
        localContourLoader = null
        mainHandler.removeCallbacks(localReloadRunnable)
        // An invalid id or missing cache clears the overlays and stops here; earlier bounds and
        // source fields are left as they were.
        if (bundleId <= 0L || !ContourOfflineHelper.hasContourCacheOnDisk(bundleId)) {
            contourBundleId = 0L
            clearOverlaysOnMain()
            return
        }
        contourBundleId = bundleId
        contourBoundsLat = baseLat
        contourBoundsLng = baseLng
        contourBoundsSpanLat = spanLat
        contourBoundsSpanLng = spanLng
        contourSourceTag = waypointSource
        contourNeedsTransform = needsTransformOverride
        // The zoom memory is reset so that later camera events compare against this bundle's first
        // load rather than a previous source.
        lastAppliedZoom = -1
        lastAppliedDisplayZoom = -1
        lastAppliedMapZoom = Float.NaN
        refreshContour("apply")
    }

    /** 改用本地加载器按相机中心与缩放实时计算等高线 */
    fun setLocalLoader(loader: (Double, Double, Float) -> List<ContourDrawLine>) {
        // clearOverlaysOnMain also bumps requestVersion, which drops any bundle result still in
        // flight.
        contourBundleId = 0L
        clearOverlaysOnMain()
        localContourLoader = loader
        mainHandler.removeCallbacks(localReloadRunnable)
        refreshContour("localApply")
    }

    fun setMap(amap: AMap?) {
        this.amap = amap
    }

    override fun onMapScrollEnd(center: LatLng) {
        // A scroll end reuses the zoom handling with the camera's current zoom.
        amap?.cameraPosition?.let { cam -> handleZoomChange(cam.zoom) }
    }

    override fun onMapZoomChanged(zoom: Float) {
        handleZoomChange(zoom)
    }

    private fun handleZoomChange(zoom: Float) {
        if (localContourLoader != null) {
            // Bumping the version invalidates an in-flight local computation at once. Each event
            // restarts the 150 ms delay, so events at 0, 100 and 200 ms give one reload at about
            // 350 ms.
            requestVersion++
            mainHandler.removeCallbacks(localReloadRunnable)
            mainHandler.postDelayed(localReloadRunnable, 150L)
            return
        }
        val bundle = contourBundleId
        if (bundle <= 0L) return
        val now = System.currentTimeMillis()
        val displayZoom = floor(zoom).toInt()
        // A request is skipped only when it is both within 500 ms of the last one and at the same
        // floored zoom. For example, 12.3 to 12.8 after 300 ms is skipped, but 12.8 to 13.1 goes
        // through.
        if (now - lastUpdateTime < CAMERA_THROTTLE_MS && displayZoom == lastAppliedDisplayZoom) return
        refreshContour("camera")
    }

    private fun refreshContour(reason: String) {
        val map = amap ?: return
        // After release shut the executor down, the next refresh starts a fresh one.
        if (executor.isShutdown) executor = newExecutor()
        val locator = localContourLoader
        if (locator != null) {
            // The camera is read here on the main thread; the worker only gets this snapshot.
            val camera = map.cameraPosition ?: return
            val version = ++requestVersion
            executor.execute { computeLocalContours(version, this, locator, camera) }
            return
        }
        val bundle = contourBundleId
        if (bundle <= 0L) return
        val contourDir = ContourOfflineHelper.bundleContourDir(bundle)
        // Tiles that are not extracted yet are retried after RETRY_DELAY_MS instead of loading.
        if (!ContourOfflineHelper.ensureContourTilesExtracted(contourDir)) {
            scheduleRetry()
            return
        }
        // An explicit override is passed as forceGcjToWgs with no source. Without one, the
        // waypoint source decides.
        val needsTransform = contourNeedsTransform?.let { enabled ->
            ContourOfflineHelper.needsCoordinateTransformForContour(
                forceGcjToWgs = enabled,
                mapSource = null
            )
        } ?: ContourOfflineHelper.needsCoordinateTransformForContour(
            forceGcjToWgs = false,
            mapSource = contourSourceTag
        )
        // resolveTileZoom combines the camera's display zoom with the deepest tile level found in
        // the directory to pick the tile level to load.
        val maxTileZoom = ContourOfflineHelper.detectMaxTileZoom(contourDir)
        val camera = buildCameraParams(map, needsTransform)
        val mapZoom = map.cameraPosition?.zoom
        val tileZoom = ContourOfflineHelper.resolveTileZoom(camera.displayZoom, maxTileZoom)
        // Only camera-driven refreshes can be skipped here; apply and retry always reload.
        if (reason == "camera" && isZoomUnchanged(tileZoom, mapZoom, maxTileZoom)) return
        // These are recorded when the request is made, not when it finishes, so later camera
        // events compare against what was last requested.
        lastAppliedZoom = tileZoom
        lastAppliedDisplayZoom = camera.displayZoom
        mapZoom?.let { if (!it.isInfinite() && !it.isNaN()) lastAppliedMapZoom = it }
        lastUpdateTime = System.currentTimeMillis()
        val version = ++requestVersion
        executor.execute {
            loadViewportContours(version, this, contourDir, camera, tileZoom, maxTileZoom, needsTransform)
        }
    }

    /** 优先使用当前相机；相机不可用时回退到包的范围，再回退到默认位置 */
    fun buildCameraParams(map: AMap, needsTransform: Boolean): ContourOfflineHelper.ContourCameraParams {
        val cameraPosition = map.cameraPosition
        val target = cameraPosition?.target
        val zoom = cameraPosition?.zoom
        // The live camera is used only with a target and a finite zoom. The bounds fallback needs
        // all four bounds values to be finite.
        if (target != null && zoom != null && !zoom.isInfinite() && !zoom.isNaN()) {
            return ContourOfflineHelper.buildContourCameraParamsFromMap(target.latitude, target.longitude, zoom)
        }
        if (!contourBoundsLat.isInfinite() && !contourBoundsLat.isNaN() &&
            !contourBoundsLng.isInfinite() && !contourBoundsLng.isNaN() &&
            !contourBoundsSpanLat.isInfinite() && !contourBoundsSpanLat.isNaN() &&
            !contourBoundsSpanLng.isInfinite() && !contourBoundsSpanLng.isNaN()
        ) {
            return ContourOfflineHelper.buildContourCameraParamsForBounds(
                contourBoundsLat,
                contourBoundsLng,
                contourBoundsSpanLat,
                contourBoundsSpanLng,
                needsTransform
            )
        }
        // Missing target parts become 0.0 and a missing zoom becomes 12.
        return ContourOfflineHelper.buildContourCameraParamsFromMap(
            target?.latitude ?: 0.0,
            target?.longitude ?: 0.0,
            zoom ?: 12f
        )
    }

    private fun scheduleRetry() {
        if (contourBundleId <= 0L) return
        mainHandler.postDelayed({
            // The source is checked again when the delay fires, because the bundle may have been
            // cleared in the meantime.
            if (contourBundleId > 0L) refreshContour("retry")
        }, RETRY_DELAY_MS)
    }

    /** tile 级别与地图整数缩放均未变时无需重拉；已到最大 tile 级别时只记录新缩放 */
    private fun isZoomUnchanged(tileZoom: Int, mapZoom: Float?, maxTileZoom: Int): Boolean {
        // A null or non-finite zoom never counts as unchanged.
        if (mapZoom == null || mapZoom.isInfinite() || mapZoom.isNaN()) return false
        val tileChanged = tileZoom != lastAppliedZoom
        // The new floored zoom is compared with the last valid map zoom floored, or with
        // lastAppliedDisplayZoom when none is recorded.
        val displayChanged = floor(mapZoom).toInt() != if (
            lastAppliedMapZoom.isInfinite() || lastAppliedMapZoom.isNaN()
        ) lastAppliedDisplayZoom else floor(lastAppliedMapZoom).toInt()
        if (!tileChanged && !displayChanged) return true
        // At the deepest tile level, zooming further cannot change the tiles, so only the new zoom
        // is recorded. Example: with max 14, moving from zoom 15.2 to 16.1 keeps tile 14, records
        // 16 and skips the reload.
        if (!tileChanged && displayChanged && tileZoom == maxTileZoom) {
            lastAppliedMapZoom = mapZoom
            lastAppliedDisplayZoom = floor(mapZoom).toInt()
            return true
        }
        return false
    }

    private fun computeLocalContours(
        version: Int,
        owner: TripDetailAmapContourOverlay,
        locator: (Double, Double, Float) -> List<ContourDrawLine>,
        camera: CameraPosition
    ) {
        // This exits early if a newer request superseded this one before the work started.
        if (version != owner.requestVersion) return
        // A failing loader yields an empty list, and drawing that list removes the old overlays
        // without adding new ones.
        val lines = try {
            locator(camera.target.latitude, camera.target.longitude, camera.zoom)
        } catch (t: Throwable) {
            emptyList()
        }
        mainHandler.post {
            if (version != owner.requestVersion) return@post
            // The identity check ensures the result belongs to the loader that is still installed.
            if (owner.amap == null || owner.localContourLoader !== locator) return@post
            // The filter level is the camera zoom truncated to an integer and resolved against
            // level 16.
            owner.drawContourLines(lines, ContourOfflineHelper.resolveTileZoom(camera.zoom.toInt(), 16))
        }
    }

    private fun loadViewportContours(
        version: Int,
        owner: TripDetailAmapContourOverlay,
        contourDir: File,
        camera: ContourOfflineHelper.ContourCameraParams,
        tileZoom: Int,
        maxTileZoom: Int,
        needsTransform: Boolean
    ) {
        if (version != owner.requestVersion) return
        val lines = ContourOfflineHelper.loadContourLinesForViewport(
            contourDir = contourDir,
            centerLat = camera.centerLat,
            centerLng = camera.centerLng,
            zoom = tileZoom,
            coverZoom = camera.displayZoom,
            maxTileZoom = maxTileZoom,
            convertToGcj = needsTransform
        )
        mainHandler.post {
            if (version != owner.requestVersion) return@post
            if (owner.amap == null) return@post
            // An empty bundle result is treated as not ready: the existing overlays stay and a
            // retry follows in 600 ms, repeating while the bundle stays active.
            if (lines.isEmpty()) {
                owner.scheduleRetry()
                return@post
            }
            owner.drawContourLines(lines, tileZoom)
        }
    }

    private fun drawContourLines(lines: List<ContourDrawLine>, displayZoom: Int) {
        val map = amap ?: return
        // runCatching keeps one failed removal from stopping the redraw.
        linePolylines.forEach { runCatching { it.remove() } }
        labelTexts.forEach { runCatching { it.remove() } }
        linePolylines.clear()
        labelTexts.clear()
        var labelCount = 0
        for (line in lines) {
            // A polyline needs at least two points.
            if (line.points.size < 2) continue
            if (!ContourOfflineHelper.shouldShowContourLine(line.elevation, displayZoom)) continue
            val latLngs = line.points.map { p -> LatLng(p.latitude, p.longitude) }
            // Major lines are drawn wider in opaque dark blue; minor lines are thinner and
            // translucent light blue.
            val major = ContourOfflineHelper.isMajorContourLine(line.elevation, displayZoom)
            map.addPolyline(
                PolylineOptions()
                    .addAll(latLngs)
                    .width(if (major) 3.6f else 2f)
                    .color(
                        if (major) {
                            Color.argb(255, 21, 101, 192)
                        } else {
                            Color.argb(204, 144, 202, 249)
                        }
                    )
                    .zIndex(LINE_Z_INDEX)
            )?.let { linePolylines.add(it) }
            if (!ContourOfflineHelper.shouldShowContourLabel(line.elevation, displayZoom)) continue
            // Labels are capped at 80 per draw; lines past the cap are still drawn, just without
            // labels.
            if (labelCount >= MAX_LABELS) continue
            // The label sits at the middle point by index; with 5 points that is index 2.
            val mid = latLngs[latLngs.size / 2]
            // The size is derived from the zoom and the screen density, then clamped to 18..36.
            val sp = ContourOfflineHelper.contourLabelTextSizePx(
                displayZoom,
                Resources.getSystem().displayMetrics.density
            ).toInt().coerceIn(18, 36)
            // A zIndex of 997 puts labels above the lines at 996.
            map.addText(
                TextOptions()
                    .text("${line.elevation}m")
                    .position(mid)
                    .fontSize(sp)
                    .fontColor(Color.rgb(255, 235, 59))
                    .backgroundColor(Color.argb(200, 0, 0, 0))
                    .zIndex(997f)
            )?.let {
                labelTexts.add(it)
                labelCount++
            }
        }
    }

    fun clearOverlaysOnMain() {
        // The version is bumped on the calling thread right away, so pending results are dropped
        // even when the removal itself is posted.
        requestVersion++
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearOverlaysNow()
        } else {
            mainHandler.post { clearOverlaysNow() }
        }
    }

    private fun clearOverlaysNow() {
        // This removes overlays from the map, so it must run on the main thread.
        linePolylines.forEach { runCatching { it.remove() } }
        labelTexts.forEach { runCatching { it.remove() } }
        linePolylines.clear()
        labelTexts.clear()
    }

    /** 释放引用，但不从地图上移除已添加的覆盖物 */
    fun detach() {
        // Pending main-thread work is cancelled and the version bumped, so worker results are
        // ignored. The lists are only emptied, so existing overlays stay on the map untracked, and
        // the executor keeps running.
        localContourLoader = null
        mainHandler.removeCallbacksAndMessages(null)
        requestVersion++
        linePolylines.clear()
        labelTexts.clear()
        amap = null
        contourBundleId = 0L
    }

    fun release() {
        localContourLoader = null
        // Callbacks are removed before clearOverlaysOnMain, so a clear posted from a background
        // thread is not cancelled by this call.
        mainHandler.removeCallbacksAndMessages(null)
        clearOverlaysOnMain()
        amap = null
        contourBundleId = 0L
        requestVersion++
        executor.shutdown()
    }

    companion object {
        private const val RETRY_DELAY_MS = 600L
        private const val MAX_LABELS = 80
        private const val CAMERA_THROTTLE_MS = 500L
        private const val LINE_Z_INDEX = 996f
    }
}
