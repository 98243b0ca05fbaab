/*
 * Renders a track on a hidden map and saves the result as a PNG for a share poster, along with the
 * track's points in screen fractions. Work is split between the main thread and one background IO
 * thread. On the main thread, each request is checked, then created, attached, framed and
 * captured, with each step waiting one frame. The pixels are then checked for contrast and written
 * on the IO thread, and the result is delivered on the main thread. Shared state is the per-window
 * request registry, the pending-cleanup counter and the timing lists, which are read under one
 * lock.
 */
package com.brivelin.v3.share.track

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import java.io.File
import java.io.FileOutputStream
import java.util.WeakHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs

/**
 * Holds the shared handler, IO executor and per-window registry used by every Request.
 */
object ShareTrackPosterMapSnapshot {
    interface CaptureHandle { fun cancel() }

    private const val TAG = "ShareTrackPosterMapSnapshot"
    /**
     * Delay from each map-loaded callback to the capture step.
     */
    private const val CLEANUP_BARRIER_MS = 620L
    /**
     * Fallback delay before capture when the map-loaded callback never fires after framing.
     */
    private const val FRAMED_TIMEOUT_MS = 4_500L
    private const val SCREENSHOT_TIMEOUT_MS = 3_500L
    /**
     * Counted from start(); any request still open after 20 seconds finishes with null.
     */
    private const val DEADLINE_MS = 20_000L
    /**
     * Longest wait for the GL-thread barrier during cleanup before continuing with outcome
     * "timeout".
     */
    private const val BARRIER_POLL_MS = 500L

    /**
     * Every request step, callback and completion is posted here, and its looper is compared with
     * the caller's to tell whether work may run inline.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Increments before use, so the first request gets id 1.
     */
    private val requestIds = AtomicLong()
    /**
     * One thread runs geometry building, pixel sampling, PNG writing and file deletion in
     * submission order; the daemon flag keeps it from holding the process open.
     */
    private val ioExecutor = Executors.newSingleThreadExecutor { task ->
        Thread(task, "SharePosterSnapshotIO").apply { isDaemon = true }
    }
    /**
     * Raised in finish when map objects need teardown and lowered after the last cleanup stage;
     * guarded by lock.
     */
    private var pendingCleanups = 0
    /**
     * Guards pendingCleanups and both timing lists.
     */
    private val lock = Any()
    private val operationTimings = arrayListOf<SdkOperationTiming>()
    private val cleanupBarrierTimings = arrayListOf<SdkCleanupBarrierTiming>()
    private fun recordOperation(stage: String, startedNanos: Long, endedNanos: Long, mainCpuMs: Double? = null, requestId: Long) {}
    private fun recordCleanupBarrier(startedNanos: Long, elapsedWaitMs: Double, outcome: String) {}

    /**
     * Keyed by the activity's decor view, with weak keys, so a dropped window does not stay
     * reachable; start() lets at most one request stay registered per root.
     */
    private val activeRequests = WeakHashMap<ViewGroup, Request>()
    data class SdkOperationTiming(val stage: String, val startedNanos: Long, val elapsedMs: Double, val mainCpuElapsedMs: Double? = null, val requestId: Long = 0L)
    data class SdkCleanupBarrierTiming(val startedNanos: Long, val elapsedWaitMs: Double, val outcome: String)
    /**
     * Returns a copy made under lock, so callers can iterate it while new entries are added.
     */
    fun readCleanupBarrierTimings(): List<SdkCleanupBarrierTiming> = synchronized(lock) { cleanupBarrierTimings.toList() }
    fun readOperationTimings(): List<SdkOperationTiming> = synchronized(lock) { operationTimings.toList() }
    fun pendingCleanupCount(): Int = synchronized(lock) { pendingCleanups }

    /**
     * Each row carries latitude at index 1 and longitude at index 2; rows shorter than 3 or with
     * non-finite values are dropped, for example a row of size 2. Fitting uses a fixed 720x960
     * frame, the same 3:4 shape as the capture, and returns null when fitBounds gives no bounds.
     */
    fun boundsForMapPoints(mapPointRows: List<DoubleArray>): LatLngBounds? {
        val mapCoordinates = mapPointRows.mapNotNull { row ->
            if (row.size >= 3 && row[1].isFinite() && row[2].isFinite()) SharePosterMapCoordinates.toMapCoordinates(row[1], row[2]) else null
        }
        val bounds = SharePosterMapFraming.fitBounds(mapCoordinates, 720, 960) ?: return null
        return LatLngBounds.Builder().include(LatLng(bounds.minLat, bounds.minLng))
            .include(LatLng(bounds.maxLat, bounds.maxLng)).build()
    }

    /**
     * Reads the live camera into a plain value so it can be compared later with isSameCamera.
     */
    private fun readCameraOf(map: AMap): SharePosterMapFraming.Camera {
        val position = map.cameraPosition
        val target = position.target
        return SharePosterMapFraming.Camera(target.latitude, target.longitude, position.zoom, position.tilt, position.bearing)
    }

    /**
     * On the main thread, start runs before returning, so the request is already registered when
     * the handle comes back; otherwise start is posted. If cancel runs first, start sees the gate
     * closed and returns.
     */
    internal fun capturePrepared(activity: Activity, geometry: SharePreparedGeometry, onComplete: (SharePosterMapSnapshot?) -> Unit): CaptureHandle {
        val request = Request(activity, geometry, onComplete)
        if (Looper.myLooper() == mainHandler.looper) {
            request.start()
            return request
        }
        mainHandler.post { request.start() }
        return request
    }

    @JvmOverloads
    fun captureForSharePoster(activity: Activity, mapPointRows: List<DoubleArray>, map: AMap? = null, onComplete: (String?) -> Unit): CaptureHandle {
        val gate = SharePosterCaptureGate(); var request: CaptureHandle? = null
        fun deliver(imagePath: String?) { if (gate.canDeliver()) onComplete(imagePath) }
        ioExecutor.execute {
            // Any exception while building geometry becomes null, which is delivered as a null
            // path.
            val prepared = runCatching { ShareGeometryPreparation.buildGeometry("legacy", mapPointRows.size, { index: Int -> mapPointRows[index] }) }.getOrNull()
            mainHandler.post {
                // A cancel that ran before this post stops the request from being created.
                if (!gate.isOpen()) return@post
                if (prepared == null) { deliver(null); return@post }
                request = capturePrepared(activity, prepared) { snapshot -> deliver(snapshot?.imagePath) }
            }
        }
        return object : CaptureHandle {
            override fun cancel() {
                // Posted to the main thread so it is ordered after any pending post that creates
                // the request.
                mainHandler.post {
                    request?.cancel()
                    deliver(null)
                }
            }
        }
    }

    /**
     * Returns the absolute PNG path, or null after deleting the partial file on any failure. The
     * PNG name keeps the temp stem, for example share_poster_123.part becomes
     * share_poster_123.png.
     */
    private fun persistBitmap(context: Context, bitmap: Bitmap): String? {
        var partFile: File? = null
        try {
            val tempFile = File.createTempFile("share_poster_", ".part", context.cacheDir)
            partFile = tempFile
            FileOutputStream(tempFile).use { stream ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) throw IllegalStateException("PNG encode failed")
                stream.flush()
                // Syncs the bytes to disk before the rename makes the file visible under its final
                // name.
                stream.fd.sync()
            }
            // Written under a temporary name first so readers never see a partial PNG.
            val pngFile = File(context.cacheDir, tempFile.name.removeSuffix(".part") + ".png")
            if (!tempFile.renameTo(pngFile)) throw IllegalStateException("Snapshot rename failed")
            return pngFile.absolutePath
        } catch (error: Exception) {
            partFile?.delete()
            Trace.d(TAG, "Unable to persist poster map", error)
            return null
        }
    }

    /**
     * One capture attempt, driven step by step on the main thread and closed through finish, which
     * runs the callback and schedules teardown.
     */
    private class Request(
        private val activity: Activity,
        private val geometry: SharePreparedGeometry,
        callback: (SharePosterMapSnapshot?) -> Unit
    ) : CaptureHandle {
        private class CleanupStage(val name: String, val work: () -> Unit)
        private val requestId = ShareTrackPosterMapSnapshot.requestIds.incrementAndGet()
        private var mapViewId = 0
        /**
         * Cleared in finish before it is invoked, so the callback runs at most once.
         */
        private var onComplete: ((SharePosterMapSnapshot?) -> Unit)? = callback

        /**
         * Rows keep latitude at index 1 and longitude at index 2, as checked in start.
         */
        private val points = geometry.mapRows; private val captureGate = SharePosterCaptureGate(); private var captureWidth = 0; private var captureHeight = 0
        private var mapView: MapView? = null; private var map: AMap? = null; private var hostGroup: ViewGroup? = null; private var overlayLayout: FrameLayout? = null
        private var surfaceHolder: SurfaceHolder? = null; private var surfaceCallback: SurfaceHolder.Callback? = null; private var expectedCamera: SharePosterMapFraming.Camera? = null
        @Volatile private var finished = false; @Volatile private var cleanupWallMs = 0.0; @Volatile private var cleanupMs = 0.0; @Volatile private var barrierWaitMs = 0.0; @Volatile private var completionReason = "notRequested"; @Volatile private var succeeded = false; private val stageTimings = linkedMapOf<String, Double>(); private val stageCpuTimings = linkedMapOf<String, Double>(); private val cleanupFailures = arrayListOf<String>()
        /**
         * Frame callbacks still waiting, kept so finish can remove them.
         */
        private val pendingFrameCallbacks = ArrayList<Choreographer.FrameCallback>()
        /**
         * Used only by cleanup stages; these callbacks are not tracked, so they still run after
         * finish.
         */
        private fun postNextFrame(callback: Runnable) = Choreographer.getInstance().postFrameCallback { mainHandler.post(callback) }
        private var capturedBitmap: Bitmap? = null; private var screenPoints: List<Pair<Float, Float>> = emptyList(); private var mapPoints: List<LatLng> = emptyList(); private var diagnosticStage = "created"; private var screenshotStatus: Int? = null; private var screenshotSize = "none"
        override fun cancel() { if (Looper.myLooper() == mainHandler.looper) cancelAsync() else mainHandler.post { cancelAsync() } }
        private fun cancelAsync() { logStage("cancel", "active=${captureGate.isOpen()}"); finish(null) }
        /**
         * Rejects with null when the activity is closing, the key is blank, the point count is
         * outside 2..800, or any row has a bad coordinate. For example, 801 points or a latitude
         * of 91 fails. An existing request on the same window is cancelled first; if it is still
         * registered afterward, this one gives up rather than replacing it.
         */
        fun start() {
            if (!captureGate.isOpen()) return; logStage("start")
            if (!isAlive() || geometry.key.isBlank() || points.size !in 2..800 || points.any { it.size < 3 || !it[1].isFinite() || !it[2].isFinite() || it[1] !in -90.0..90.0 || it[2] !in -180.0..180.0 }) { finish(null); return }
            val rootView = activity.window.decorView as? ViewGroup ?: run { finish(null); return }
            activeRequests[rootView]?.cancel()
            if (activeRequests[rootView] != null) { finish(null); return }
            hostGroup = rootView; activeRequests[rootView] = this
            val enqueueStarted = System.nanoTime(); diagnosticStage = "queued"; mainHandler.postDelayed(deadlineRunnable, DEADLINE_MS)
            postFrameCallback(createRunnable); recordStage("mapEnqueue", enqueueStarted)
        }
        /**
         * Runnables are kept as fields so finish can remove pending posts by identity.
         */
        private val createRunnable = Runnable { createStep() }
        private val attachRunnable = Runnable { attachStep() }
        private val configureRunnable = Runnable { configureStep() }
        private val captureRunnable = Runnable { captureStep() }
        private val timeoutRunnable = Runnable { finish(null) }
        private val deadlineRunnable = Runnable { finish(null) }
        /**
         * A request whose window entry was taken by another request counts as inactive.
         */
        private fun isActive() = captureGate.isOpen() && isAlive() && hostGroup?.let { activeRequests[it] === this } == true

        private fun isAlive() = !activity.isFinishing && !activity.isDestroyed
        private fun createStep() {
            if (!isActive()) { finish(null); return }
            val started = System.nanoTime()
            try {
                diagnosticStage = "mapCreating"
                // Width is the screen width capped at 720, raised to at least 480, then rounded
                // down to a multiple of 3 so the height is exactly 4/3 of it. A 1080 px screen
                // gives 720x960; 500 px gives 498x664; 400 px gives 480x640.
                captureWidth = (720.coerceAtMost(activity.resources.displayMetrics.widthPixels).coerceAtLeast(480) / 3) * 3; captureHeight = captureWidth / 3 * 4
                overlayLayout = FrameLayout(activity).apply { clipChildren = false }
                // Created with no saved state; mapViewId is the view's identity hash.
                logStage("sdkCreate.begin"); mapView = MapView(activity).also { mapViewId = System.identityHashCode(it); it.onCreate(null) }; logStage("sdkCreate.end")
                postFrameCallback(attachRunnable)
            } catch (error: Exception) { Trace.d("ShareTrackPosterMapSnapshot", "Unable to create poster map", error); finish(null) } finally {
                recordStage("mapCreate", started)
            }
        }
        private fun attachStep() {
            if (!isActive()) { finish(null); return }
            val started = System.nanoTime()
            try {
                diagnosticStage = "mapAttaching"
                val host = hostGroup ?: run { finish(null); return }
                val layout = overlayLayout ?: run { finish(null); return }
                val view = mapView ?: run { finish(null); return }
                logStage("attach.begin")
                layout.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                // Laid out off-screen in the window overlay so the map renders without being visible.
                layout.translationX = activity.resources.displayMetrics.widthPixels.toFloat()
                layout.visibility = View.VISIBLE
                // Overlay children are not laid out by the hierarchy, so the exact capture size is
                // forced here; captureStep later requires the map view to report this same size.
                layout.layoutParams = FrameLayout.LayoutParams(captureWidth, captureHeight)
                host.overlay.add(layout)
                layout.measure(View.MeasureSpec.makeMeasureSpec(captureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(captureHeight, View.MeasureSpec.EXACTLY))
                layout.layout(0, 0, captureWidth, captureHeight)
                // Resuming starts map rendering; configuration waits one more frame.
                view.onResume()
                observeSurface(view)
                logStage("attach.end")
                postFrameCallback(configureRunnable)
            } catch (error: Exception) { Trace.d(TAG, "Unable to attach poster map", error); finish(null) } finally {
                recordStage("mapAttach", started)
            }
        }
        private fun configureStep() {
            if (!isActive()) { finish(null); return }
            val configureStarted = System.nanoTime()
            try {
                val cleanMap = mapView?.map ?: run { finish(null); return }
                map = cleanMap
                with(cleanMap) {
                    // captureStep and isCameraStable both require the map type to still equal this
                    // value.
                    mapType = 4; setMyLocationEnabled(false); showMapText(false)
                    uiSettings.run {
                        isZoomControlsEnabled = false; isCompassEnabled = false; isScaleControlsEnabled = false
                        setRotateGesturesEnabled(false); setScrollGesturesEnabled(false); setZoomGesturesEnabled(false); setTiltGesturesEnabled(false)
                        // Margins are fractions of the capture size; 720x960 gives a bottom margin
                        // of 288 and a left margin of 43.
                        setLogoBottomMargin((captureHeight * 0.3f).toInt()); setLogoLeftMargin((captureWidth * 0.06f).toInt())
                    }
                }
                val mapCoordinates = points.map { SharePosterMapCoordinates.toMapCoordinates(it[1], it[2]) }
                mapPoints = mapCoordinates.map { LatLng(it.first, it.second) }
                val bounds = SharePosterMapFraming.fitBounds(mapCoordinates, captureWidth, captureHeight) ?: run { finish(null); return }
                val latLngBounds = LatLngBounds.Builder().include(LatLng(bounds.minLat, bounds.minLng))
                    .include(LatLng(bounds.maxLat, bounds.maxLng)).build()
                // Each load removes any pending capture, including the fallback posted below, and
                // reschedules it 620 ms later, so only the latest one runs.
                cleanMap.setOnMapLoadedListener {
                    if (isActive()) {
                        mainHandler.removeCallbacks(captureRunnable)
                        mainHandler.postDelayed(captureRunnable, CLEANUP_BARRIER_MS)
                    }
                }
                val currentPosition = cleanMap.cameraPosition
                // Resets tilt and bearing to zero before fitting, because captureStep rejects any
                // camera that is not flat and north-up.
                cleanMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(currentPosition.target, currentPosition.zoom, 0f, 0f)))
                // The size is passed explicitly so fitting matches the capture frame without
                // waiting for layout; padding is zero.
                cleanMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, captureWidth, captureHeight, 0))
                diagnosticStage = "cameraFramed"
                // Fallback when the map never reports loaded.
                mainHandler.postDelayed(captureRunnable, FRAMED_TIMEOUT_MS)
            } catch (error: Exception) { Trace.d(TAG, "Unable to frame poster map", error); finish(null) } finally {
                recordStage("mapConfigure", configureStarted)
            }
        }
        private fun captureStep() {
            // Runs only while the request is active and the gate reports current.
            if (!isActive() || !captureGate.isCurrent()) return; val cleanMap = map ?: run { finish(null); return }; val started = System.nanoTime()
            try {
                val reading = readCameraOf(cleanMap)
                // Fails when the camera is rotated or tilted, the map type changed, or the view
                // was resized. Otherwise the camera is stored as the baseline for later stability
                // checks.
                if (abs(reading.bearing) > 0.001f || abs(reading.tilt) > 0.001f || cleanMap.mapType != 4 || mapView?.width != captureWidth || mapView?.height != captureHeight) { diagnosticStage = "cameraInvalid"; finish(null); return }; expectedCamera = reading
                // Converts each point to fractions of the capture size; a point at (360, 480) in
                // 720x960 becomes (0.5, 0.5).
                val projected = mapPoints.map { cleanMap.projection.toScreenLocation(it).let { point -> point.x.toFloat() / captureWidth to point.y.toFloat() / captureHeight } }
                if (projected.any { (x, y) -> !SharePosterMapFraming.isInsideSafeZone(x, y) }) { diagnosticStage = "projectedOutside"; finish(null); return }
                // Reduced to at most 120 points; fewer than 2 after simplification fails.
                screenPoints = ShareGeometrySimplifier.simplify(projected, 120)
                if (screenPoints.size !in 2..120) { finish(null); return }
                // The timeout is armed before the request, so a screenshot that never arrives, or
                // is rejected, still ends in null.
                mainHandler.postDelayed(timeoutRunnable, SCREENSHOT_TIMEOUT_MS); diagnosticStage = "awaitingScreenshotStatus"
                cleanMap.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                    // Only the status-carrying callback is handled, and it is re-posted to the
                    // main thread.
                    override fun onMapScreenShot(bitmap: Bitmap?) = Unit
                    override fun onMapScreenShot(bitmap: Bitmap?, status: Int) { mainHandler.post { onScreenshot(bitmap, status) } }
                })
            } catch (error: Exception) { Trace.d("ShareTrackPosterMapSnapshot", "Unable to capture poster map", error); finish(null) } finally { recordStage("mapCapture", started) }
        }
        private fun onScreenshot(bitmap: Bitmap?, status: Int) {
            // Once a bitmap is accepted, later screenshot callbacks are ignored.
            if (!isActive() || capturedBitmap != null) return; screenshotStatus = status; screenshotSize = bitmap?.let { "${it.width}x${it.height}" } ?: "none"
            // A rejected status is left to the screenshot timeout.
            if (bitmap == null || bitmap.isRecycled || status != 1) { diagnosticStage = "screenshotStatusRejected"; return }
            // The bitmap must match the forced view size exactly.
            if (bitmap.width != captureWidth || bitmap.height != captureHeight) { diagnosticStage = "sizeMismatch"; finish(null); return }
            if (!isCameraStable()) { diagnosticStage = "cameraChanged"; finish(null); return }
            // Removes only the screenshot timeout; the overall deadline stays armed while IO runs.
            capturedBitmap = bitmap; diagnosticStage = "persisting"; mainHandler.removeCallbacks(timeoutRunnable)
            val appContext = activity.applicationContext; val emittedPoints = screenPoints.toList()
            ioExecutor.execute {
                var savedPath: String? = null
                var validEncoded = false
                try {
                    if (captureGate.isOpen()) {
                        // Samples an 18x24 grid to reject blank map tiles.
                        val lightness = ArrayList<Int>()
                        for (y in 0 until 24) for (x in 0 until 18) {
                            // Sample columns span 7.5% to 92.5% of the width, and rows span about
                            // 6.7% to 83.3% of the height. Points outside the usable area are
                            // skipped, leaving at most 432 samples. Each sample is the raw ARGB
                            // colour int.
                            val relativeX = ((x + .5) / 18.0 * 0.9 + 0.05).toFloat()
                            val relativeY = ((y + .5) / 24.0 * 0.8 + 0.05).toFloat()
                            if (!SharePosterMapImageQuality.isInsideUsableArea(relativeX, relativeY)) continue
                            lightness += bitmap.getPixel((relativeX * captureWidth).toInt().coerceIn(0, captureWidth - 1), (relativeY * captureHeight).toInt().coerceIn(0, captureHeight - 1))
                        }
                        validEncoded = SharePosterMapImageQuality.hasSufficientContrast(lightness.toIntArray())
                        // The file is written only when the sampled colours pass the contrast
                        // check.
                        if (validEncoded) savedPath = persistBitmap(appContext!!, bitmap)
                    }
                } finally {
                    // Recycled on the IO thread in every case, so the main thread must not read
                    // the bitmap after this.
                    if (!bitmap.isRecycled) bitmap.recycle()
                }
                val persistedPath = savedPath
                val valid = validEncoded
                mainHandler.post {
                    capturedBitmap = null
                    // The camera and registration are checked again after IO; a stale result
                    // deletes its saved file on the IO thread and finishes with null.
                    if (!isActive() || !isCameraStable()) {
                        if (persistedPath != null) ioExecutor.execute { File(persistedPath).delete() }
                        diagnosticStage = "staleAfterPersistence"; finish(null); return@post
                    }
                    diagnosticStage = if (!valid) "blankMapRejected" else if (persistedPath == null) "persistenceFailed" else "complete"
                    // Produces a snapshot only when a path exists and the snapshot reports itself
                    // valid.
                    val snapshot = persistedPath?.let { SharePosterMapSnapshot(it, emittedPoints, captureWidth, captureHeight, geometry.key) }?.takeIf { it.isValid }
                    finish(snapshot)
                }
            }
        }

        /**
         * Returns wall time in milliseconds, for example 2,500,000 ns gives 2.5. CPU time is
         * recorded only when a start value is passed, which the cleanup paths do; it is
         * per-thread, so start and end must be read on the same thread.
         */
        private fun recordStage(stage: String, startedNanos: Long, cpuStarted: Long? = null): Double {
            val endedNanos = System.nanoTime(); val elapsed = (endedNanos - startedNanos) / 1_000_000.0; val cpu = cpuStarted?.let { (Debug.threadCpuTimeNanos() - it) / 1_000_000.0 }
            stageTimings[stage] = elapsed; if (cpu != null) stageCpuTimings[stage] = cpu
            recordOperation(stage, startedNanos, endedNanos, cpu, requestId)
            return elapsed
        }
        private fun postFrameCallback(callback: Runnable) {
            lateinit var frame: Choreographer.FrameCallback
            // Removes itself from the pending list, then posts the step as a normal message when
            // still active, or finishes otherwise.
            frame = Choreographer.FrameCallback { pendingFrameCallbacks.remove(frame); if (isActive()) mainHandler.post(callback) else finish(null) }
            pendingFrameCallbacks += frame; Choreographer.getInstance().postFrameCallback(frame)
        }
        private fun observeSurface(view: MapView) = Unit
        /**
         * Any exception while reading the map counts as a changed camera.
         */
        private fun isCameraStable(): Boolean = try {
            val cleanMap = map; val expected = expectedCamera; cleanMap != null && expected != null && cleanMap.mapType == 4 && mapView?.width == captureWidth && mapView?.height == captureHeight && SharePosterMapFraming.isSameCamera(expected, readCameraOf(cleanMap))
        } catch (_: Throwable) { false }
        private fun logStage(stage: String, details: String = "") = Unit
        /**
         * Runs once the gate allows delivery. It cancels every posted step and frame callback,
         * unregisters the request and clears the map fields, so any step that still runs finds
         * nothing to use.
         */
        private fun finish(snapshot: SharePosterMapSnapshot?) {
            if (!captureGate.canDeliver()) return
            logStage("finish", "result=${snapshot != null} diagnostic=$diagnosticStage")
            val cleanupCpuStarted = Debug.threadCpuTimeNanos(); val cleanupStarted = System.nanoTime(); if (snapshot == null) Trace.debug("ShareTrackPosterMapSnapshot", "snapshot failed stage=$diagnosticStage status=$screenshotStatus expected=${captureWidth}x$captureHeight actual=$screenshotSize"); mainHandler.removeCallbacks(timeoutRunnable); mainHandler.removeCallbacks(deadlineRunnable)
            mainHandler.removeCallbacks(createRunnable); mainHandler.removeCallbacks(attachRunnable); mainHandler.removeCallbacks(configureRunnable); mainHandler.removeCallbacks(captureRunnable)
            val choreographer = Choreographer.getInstance(); pendingFrameCallbacks.forEach(choreographer::removeFrameCallback); pendingFrameCallbacks.clear()
            // References are copied to locals before the fields are cleared, so cleanup stages
            // keep them.
            hostGroup?.let { group -> if (activeRequests[group] === this) activeRequests.remove(group) }; val cleanupMap = map; val cleanupView = mapView; val cleanupOverlay = overlayLayout; val cleanupRoot = hostGroup; map = null; mapView = null; overlayLayout = null; hostGroup = null
            cleanupMs = recordStage("mapCleanup", cleanupStarted, cleanupCpuStarted)
            // When nothing was created, for example a failure in start, the request completes at
            // once without counting a pending cleanup.
            if (cleanupMap == null && cleanupView == null && cleanupOverlay == null) {
                    cleanupWallMs = (System.nanoTime() - cleanupStarted) / 1_000_000.0; succeeded = true; finished = true
            } else {
                synchronized(lock) {
                    pendingCleanups += 1
                }
                // The order is clear, then pause (load listener removed first), destroy, and
                // finally removal from the overlay. Each stage catches its own errors and records
                // them.
                val stages = listOf(CleanupStage("mapCleanupClear") { try { cleanupMap?.clear() } catch (error: Throwable) { recordCleanupFailure("mapCleanupClear", error) } }, CleanupStage("mapCleanupPause") { try { cleanupMap?.setOnMapLoadedListener(null) } catch (error: Throwable) { recordCleanupFailure("mapCleanupPause.listener", error) }; try { cleanupView?.onPause() } catch (error: Throwable) { recordCleanupFailure("mapCleanupPause", error) } }, CleanupStage("mapCleanupDestroy") { try { cleanupView?.onDestroy() } catch (error: Throwable) { recordCleanupFailure("mapCleanupDestroy", error) } }, CleanupStage("mapCleanupRemove") { try { if (cleanupOverlay != null) cleanupRoot?.overlay?.remove(cleanupOverlay) } catch (error: Throwable) { recordCleanupFailure("mapCleanupRemove", error) }
                    surfaceCallback?.let { surfaceHolder?.removeCallback(it) }; surfaceCallback = null; surfaceHolder = null })
                runCleanupStage(stages, cleanupStarted, cleanupView)
            }
            // The callback runs now, before the staged teardown, so pendingCleanupCount can still
            // be above zero when the caller gets the result.
            val result = onComplete; onComplete = null; result?.invoke(snapshot)
        }
        // Runs one cleanup stage per frame so the SDK teardown does not block a single frame.
        private fun runCleanupStage(stages: List<CleanupStage>, cleanupStarted: Long, view: MapView?, index: Int = 0) {
            postNextFrame(Runnable {
                val stage = stages[index]; val startedCpuNanos = Debug.threadCpuTimeNanos(); val startedWallNanos = System.nanoTime(); logStage("${stage.name}.begin")
                try { stage.work() } finally {
                    cleanupMs += recordStage(stage.name, startedWallNanos, startedCpuNanos); logStage("${stage.name}.end")
                    if (index + 1 < stages.size) {
                        val next = { runCleanupStage(stages, cleanupStarted, view, index + 1) }
                        // Only the clear stage waits for the GL barrier before the next stage.
                        if (stage.name == "mapCleanupClear") enqueueCleanupBarrier(view, next) else next()
                    } else {
                        cleanupWallMs = (System.nanoTime() - cleanupStarted) / 1_000_000.0; synchronized(lock) {
                            pendingCleanups -= 1
                        }; succeeded = cleanupFailures.isEmpty(); finished = true; logStage("cleanup.complete", "succeeded=$succeeded wallMs=$cleanupWallMs")
                    }
                }
            })
        }
        // Continues once the GL thread has run a queued event, or after a timeout.
        private fun enqueueCleanupBarrier(view: MapView?, continuation: () -> Unit) {
            val cpuStarted = Debug.threadCpuTimeNanos()
            val started = System.nanoTime()
            var completed = false
            lateinit var timeout: Runnable
            fun completeBarrier(outcome: String) {
                if (completed) return
                completed = true
                mainHandler.removeCallbacks(timeout)
                barrierWaitMs = (System.nanoTime() - started) / 1_000_000.0
                completionReason = outcome
                recordCleanupBarrier(started, barrierWaitMs, outcome)
                continuation()
            }
            timeout = Runnable { completeBarrier("timeout") }
            try {
                val glView = findGlSurfaceView(view)
                if (glView == null) {
                    completeBarrier("unavailable")
                } else {
                    completionReason = "waiting"; mainHandler.postDelayed(timeout, BARRIER_POLL_MS)
                    glView.queueEvent { mainHandler.post { completeBarrier("completed") } }
                }
            } catch (error: Exception) { Trace.d("ShareTrackPosterMapSnapshot", "Unable to enqueue poster map cleanup barrier", error); completeBarrier("enqueueFailed") } finally { cleanupMs += recordStage("mapCleanupGlBarrierEnqueue", started, cpuStarted) }
        }
        /**
         * Searches depth-first in child order and returns the first match.
         */
        private fun findGlSurfaceView(view: View?): GLSurfaceView? = when (view) {
            is GLSurfaceView -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findGlSurfaceView(view.getChildAt(it)) }
            else -> null
        }
        /**
         * Entries look like mapCleanupDestroy:IllegalStateException; any entry makes succeeded
         * false.
         */
        private fun recordCleanupFailure(stage: String, error: Throwable) { cleanupFailures += "$stage:${error.javaClass.simpleName}"; Trace.d("ShareTrackPosterMapSnapshot", "Poster map cleanup failed at $stage", error) }

        /**
         * Forwards surface lifecycle events to the request's stage log.
         */
        private class RequestSurfaceCallback(private val request: Request) : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) = request.logStage("surface.created")
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = request.logStage("surface.changed", "size=${width}x$height format=$format")
            override fun surfaceDestroyed(holder: SurfaceHolder) = request.logStage("surface.destroyed")
        }
    }
}
