/*
 * Runs a 3D replay of a recorded track and lets the user export it as a video. The Compose tree
 * built in onCreateView creates a WorldWind window and scene once the view model reports a ready
 * track. doFrame, a Choreographer callback, then drives the scene on every vsync: it feeds frame
 * deltas into the view model and throttles terrain reports, contour loads and label projection.
 * Video export writes a request file, hands it to a foreground service and follows its results
 * through a ResultReceiver, using an attempt counter, watchdog jobs and a cancelling flag. The
 * frame loop stays stopped during export until resetExportState restarts it, and a finished file
 * is copied into MediaStore and shared.
 */
package com.brivelin.v3.detail.track3d

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.activity.PayVipActivity
import com.brivelin.sixfootPro.map.MapApprovalText
import com.brivelin.sixfootPro.ui.compose.SixfootTheme
import com.brivelin.v3.detail.TripDetailActivityV3
import earth.worldwind.WorldWindow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.roundToInt
import java.util.Locale

/**
 * The fragment is its own Choreographer.FrameCallback, so the same instance is both posted and
 * removed, and frameCallbackPending tracks whether a post is outstanding.
 */
class WorldWindTrack3DFragment : Fragment(), Choreographer.FrameCallback {
    /**
     * Scoped to this fragment through viewModels(), so playback, terrain and export flags survive
     * a view rebuild but not the fragment's destruction.
     */
    private val viewModel: WorldWindTrack3DViewModel by viewModels()

    /**
     * Compose state, so the frame loop's assignment of newly projected labels recomposes
     * ContourLabels without any explicit invalidation.
     */
    private var contourLabels by mutableStateOf(emptyList<NativeContourLabel>())
    private var contourUnavailable by mutableStateOf(false)
    private var exportDialogVisible by mutableStateOf(false)
    private var vipDialogVisible by mutableStateOf(false)
    /**
     * True while the VIP check coroutine runs. It disables the record row, switches its label, and
     * makes checkVideoAndVip return at once so a second tap cannot start a parallel check.
     */
    private var checkingVideo by mutableStateOf(false)

    /**
     * Lazy, so requireContext runs only on the first contour load, which happens from the frame
     * loop after the fragment is attached.
     */
    private val contourRepository by lazy { WorldWindContourRepository(requireContext()) }
    /**
     * Registered as a property initializer, so it exists before the fragment is created. The
     * callback acts only if the VIP dialog set awaitingVipResult. It then re-runs the check with
     * afterVipResult = true, so a user who is still not VIP does not get the dialog again straight
     * away.
     */
    private val vipLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (awaitingVipResult) {
            awaitingVipResult = false
            checkVideoAndVip(true)
        }
    }

    /**
     * Choreographer.getInstance returns the calling thread's instance; every use here is on the
     * main thread.
     */
    private val choreographer: Choreographer get() = Choreographer.getInstance()

    private var scene: WorldWindTrack3DScene? = null
    /**
     * Set by scheduleFrame and cleared at the start of doFrame or when the loop is removed, so
     * postFrameCallback is never called twice for one frame.
     */
    private var frameCallbackPending = false
    /**
     * Zero means "no previous frame": the next doFrame uses a delta of 0 instead of the gap since
     * the last frame it saw.
     */
    private var lastFrameTimeNanos = 0L
    private var contourJob: Job? = null
    /**
     * Tile key of the last viewport whose contours were requested. Setting it to null forces the
     * next updateContours call to load again, even for the same viewport.
     */
    private var lastContourKey: String? = null
    /**
     * Uptime in milliseconds before which no new contour load starts. Set 10 s ahead after an
     * empty or failed load.
     */
    private var contourRetryAtMs = 0L
    /**
     * This field and the three below are SystemClock.uptimeMillis stamps. Each throttles one
     * periodic task in doFrame or reportFrameError.
     */
    private var lastContourCheckMs = 0L
    private var lastLabelUpdateMs = 0L
    private var lastTerrainReportMs = 0L
    private var lastErrorLogMs = 0L
    /**
     * Value returned by startTerrainLoad or stepTerrain. It is passed back unchanged with every
     * updateTerrainState call for the current terrain load.
     */
    private var playbackCursor = 0
    /**
     * Window display-mode preferences saved in onResume before the highest refresh rate is
     * requested, and restored in onPause.
     */
    private var originalDisplayModeId = 0
    private var originalRefreshRate = 0f
    /**
     * Request file of the running export. Its path is sent with the cancel intent so the service
     * can match the cancellation to the request.
     */
    private var exportFile: File? = null
    private var exportWatchdog: Job? = null
    /**
     * Coroutine that copies the finished video into MediaStore. While it is non-null, the service
     * has already reported completion, so cancelExport cancels this job directly instead of
     * messaging the service.
     */
    private var exportFinishJob: Job? = null
    /**
     * True from the start of an export until resetExportState. doFrame and the resume hook check
     * it, so no frame is scheduled while the service is exporting.
     */
    private var frameLoopStopped = false
    /**
     * Set when the watchdog fires. The cancellation that follows (result code 4) then skips the
     * cancel toast, because the timeout toast was already shown.
     */
    private var exportTimedOut = false
    /**
     * Incremented when an export starts and whenever the fragment gives up on one. Each receiver
     * captures the value it started with, and results whose value no longer matches are treated as
     * stale.
     */
    private var exportAttempt = 0
    /**
     * True between a cancel request and its resolution. Progress results are ignored meanwhile,
     * and a second cancelExport call does nothing.
     */
    private var exportCancelling = false
    private var vipCheckJob: Job? = null
    private var awaitingVipResult = false
    /**
     * The request behind the running export, kept so finishExport can pass it to rememberExport
     * together with the saved URI.
     */
    private var pendingExportRequest: Track3DExportRequest? = null
    /**
     * Set when onStop cancels an export while the screen is hidden, so onResume can show the
     * cancel toast once the user is back.
     */
    private var cancelledWhileAway = false

    /**
     * Terrain READY is the single gate for advancing playback, showing the playback panel and
     * starting an export.
     */
    private val isVideoReady: Boolean
        get() = viewModel.terrainStateFlow.value.status == ReplayTerrainStatus.READY

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The composition is disposed with the view lifecycle, not the fragment. A new view after
        // onDestroyView gets a fresh composition, and so a new WorldWind window.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            SixfootTheme(false) {
                // Each collectAsState call subscribes to one view-model flow and recomposes
                // ReplayContent when that flow emits.
                val trackState by viewModel.trackStateFlow.collectAsState()
                val playback by viewModel.playbackStateFlow.collectAsState()
                val terrainState by viewModel.terrainStateFlow.collectAsState()
                val footprintContent by viewModel.footprintContentState.collectAsState()
                val exportedVideoUri by viewModel.cachedVideoUriState.collectAsState()
                ReplayContent(trackState, playback, terrainState, footprintContent, exportedVideoUri)
            }
        }
    }

    override fun onDestroyView() {
        // When the view dies mid-export, the cancel request still goes to the service. The attempt
        // bump makes every later result stale, so a delivered video is deleted, and the reset
        // clears flags immediately because no UI remains to wait for confirmation.
        if (viewModel.playbackStateFlow.value.exporting) {
            cancelExport()
            exportAttempt++
            resetExportState()
        }
        exportWatchdog?.cancel()
        exportWatchdog = null
        exportFinishJob?.cancel()
        exportFinishJob = null
        // Removed before the scene is released, so no pending doFrame can run against a released
        // scene.
        choreographer.removeFrameCallback(this)
        frameCallbackPending = false
        contourJob?.cancel()
        contourJob = null
        // The scene belongs to the view. createWorldWindow builds a new one when the view is
        // created again.
        scene?.releaseResources()
        scene = null
        viewModel.cancelTerrainLoad(SystemClock.elapsedRealtime())
        // Cleared so the next scene loads contours for its viewport, even if the tile key matches
        // the old one.
        lastContourKey = null
        contourLabels = emptyList()
        super.onDestroyView()
    }

    /**
     * Restores the display mode and refresh rate saved in onResume, so the raised rate applies
     * only while this screen is in the foreground.
     */
    override fun onPause() {
        activity?.window?.let { window ->
            window.attributes = window.attributes.apply {
                preferredDisplayModeId = originalDisplayModeId
                preferredRefreshRate = originalRefreshRate
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        scene?.resume()
        // onStop could not show this toast usefully while the screen was hidden, so it is deferred
        // to the next resume.
        if (cancelledWhileAway) {
            cancelledWhileAway = false
            Toast.makeText(requireContext(), "已取消视频生成", Toast.LENGTH_SHORT).show()
        }
        activity?.window?.let { window ->
            originalDisplayModeId = window.attributes.preferredDisplayModeId
            originalRefreshRate = window.attributes.preferredRefreshRate
            @Suppress("DEPRECATION")
            val display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity?.display
            } else {
                activity?.windowManager?.defaultDisplay
            }
            val currentMode = display?.mode ?: return@let
            // Pick the highest refresh rate at the current resolution.
            val mode = display.supportedModes.filter {
                it.physicalWidth == currentMode.physicalWidth &&
                    it.physicalHeight == currentMode.physicalHeight
            }.maxByOrNull { it.refreshRate } ?: return@let
            window.attributes = window.attributes.apply {
                preferredDisplayModeId = mode.modeId
                preferredRefreshRate = mode.refreshRate
            }
        }
    }

    override fun onStop() {
        // The VIP check is cancelled and checkingVideo cleared at once. The coroutine's finally
        // block clears the flag as well when the cancellation reaches it.
        vipCheckJob?.cancel()
        vipCheckJob = null
        checkingVideo = false
        // The policy receives the exporting and cancelling flags. When it answers yes, the exit
        // dialog is hidden and the cancel is remembered for a toast in onResume.
        if (Track3DExportUiPolicy.INSTANCE.shouldCancelOnStop(viewModel.playbackStateFlow.value.exporting, exportCancelling)) {
            exportDialogVisible = false
            cancelledWhileAway = true
            cancelExport()
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The track source comes from the host activity; in any other host the view model receives
        // null.
        viewModel.loadTrack((activity as? TripDetailActivityV3)?.getTrack3DSource())
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back closes the topmost thing first: the VIP dialog, then the exit confirmation
                // during export, then an open footprint, then the settings sheet, and only then
                // the trip detail screen.
                when {
                    vipDialogVisible -> vipDialogVisible = false
                    viewModel.playbackStateFlow.value.exporting -> requestClose()
                    viewModel.footprintContentState.value != null -> viewModel.clearFootprint()
                    viewModel.playbackStateFlow.value.sheetVisible -> viewModel.toggleSettings()
                    else -> dismissTripDetail()
                }
            }
        })
        viewLifecycleOwner.lifecycleScope.launch {
            // The block runs again each time the view reaches RESUMED. It restarts the frame loop,
            // which doFrame lets lapse while the fragment is not resumed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                if (!frameLoopStopped) scheduleFrame()
            }
        }
    }

    override fun doFrame(frameTimeNanos: Long) {
        // Cleared first, so the scheduleFrame call in finally can post the next frame.
        frameCallbackPending = false
        // This return sits before the try block, so no new frame is scheduled and the loop ends
        // until the RESUMED hook or resetExportState starts it again.
        if (!isResumed || view == null || frameLoopStopped) return

        val now = SystemClock.uptimeMillis()
        try {
            // A 16.7 ms frame gap gives about 0.0167 s. A 200 ms stall is clamped to 0.05 s so
            // playback and camera do not jump, and the first frame after a reset gives 0.
            val deltaSeconds = if (lastFrameTimeNanos == 0L) {
                0.0
            } else {
                ((frameTimeNanos - lastFrameTimeNanos) / 1E9).coerceIn(0.0, 0.05)
            }
            lastFrameTimeNanos = frameTimeNanos

            val playback = viewModel.playback
            val scene = scene
            if (playback != null && scene != null) {
                val state = viewModel.playbackStateFlow.value
                scene.setContoursEnabled(state.showContours)
                // Elevation of the route point at the current progress, with 0.0 when the point
                // has none. It positions the checkpoint and kilometre markers.
                val altitude = playback.route.sampleAtFraction(playback.progress).point.elevationM ?: 0.0
                scene.setMarkersVisible(state.showCheckpoints, altitude)
                scene.setDistanceMarkersVisible(state.showKilometers, altitude)
                // Terrain status is reported at most every 200 ms. Reports stop once the status is
                // ERROR, so the error stays until retryTerrainLoad starts a new load.
                if (viewModel.terrainStateFlow.value.status != ReplayTerrainStatus.ERROR &&
                    now - lastTerrainReportMs >= 200L
                ) {
                    lastTerrainReportMs = now
                    viewModel.updateTerrainState(
                        playbackCursor,
                        scene.renderTerrain(playback.progress),
                        SystemClock.elapsedRealtime()
                    )
                }
                // Playback, camera, contours and labels only advance once terrain is READY. Before
                // that, frames only render terrain and report its state.
                if (isVideoReady) {
                    // If the scene cannot compute a speed, the failure is logged (rate-limited)
                    // and positive infinity is passed to onFrame in place of a speed.
                    val speed = runCatching { scene.calculatePlaybackSpeed(playback) }.getOrElse {
                        reportFrameError("calculate playback speed", it, now)
                        Double.POSITIVE_INFINITY
                    }
                    viewModel.onFrame(deltaSeconds, speed)
                    // The camera follows the track only while the settings sheet is closed and any
                    // open footprint was not placed manually.
                    if (!viewModel.playbackStateFlow.value.sheetVisible) {
                        val footprint = viewModel.footprintContentState.value
                        if (footprint == null || !footprint.manual) {
                            scene.advanceCamera(playback, deltaSeconds, viewModel.playbackStateFlow.value.showStats)
                        }
                    }
                    // Contour loads are checked every 1.2 s, while label positions are
                    // re-projected every 180 ms so labels track camera motion.
                    if (now - lastContourCheckMs >= 1200L) {
                        lastContourCheckMs = now
                        updateContours(scene, now)
                    }
                    if (now - lastLabelUpdateMs >= 180L) {
                        lastLabelUpdateMs = now
                        contourLabels = scene.projectContourLabels(viewModel.playbackStateFlow.value.showStats)
                    }
                }
            }
        } catch (e: Exception) {
            // Any other exception in a frame is logged and reported to the view model as a failed
            // terrain render for the current cursor.
            reportFrameError("render frame", e, now)
            viewModel.updateTerrainState(playbackCursor, false, SystemClock.elapsedRealtime())
        } finally {
            // The loop always reschedules, even after an error, unless an export stopped it in the
            // meantime.
            if (!frameLoopStopped) scheduleFrame()
        }
    }

    /**
     * Called from the AndroidView factory. It starts a terrain load and keeps the returned cursor,
     * and resets the report stamp so the first frame reports terrain at once. The scene gets the
     * view model's playing flag and callbacks.
     */
    private fun createWorldWindow(ready: WorldWindTrack3DState.Ready, context: Context): WorldWindow {
        val window = createReplayWindow(context)
        playbackCursor = viewModel.startTerrainLoad(SystemClock.elapsedRealtime())
        lastTerrainReportMs = 0L
        scene = WorldWindTrack3DScene(
            PreviewRenderTarget(window),
            ready,
            { viewModel.playback?.playing == true },
            viewModel::updatePlaybackState,
            { group -> viewModel.selectFootprintGroup(group) }
        )
        // If the fragment is not resumed yet, onResume resumes the scene instead.
        if (isResumed) scene?.resume()
        return window
    }

    private fun cancelExport() {
        // Returns without action unless an export is running and no cancel is already under way.
        // Repeated taps or lifecycle calls therefore send only one cancel.
        if (!viewModel.playbackStateFlow.value.exporting || exportCancelling) return

        exportCancelling = true
        exportWatchdog?.cancel()
        exportWatchdog = null
        val finishJob = exportFinishJob
        // A non-null finish job means the service has already delivered the video, so only the
        // MediaStore save is cancelled and the export ends locally at once.
        if (finishJob != null) {
            finishJob.cancel()
            exportFinishJob = null
            resetExportState()
            return
        }
        // Keeps the current percentage and changes only the stage text while the service is asked
        // to stop.
        viewModel.setProgress(viewModel.playbackStateFlow.value.exportProgress, "正在取消视频生成")
        val cancelPath = exportFile?.absolutePath
        // If the service cannot be reached, a toast is shown, but the grace-period watchdog below
        // is still armed, so the UI does not stay stuck.
        runCatching {
            val context = requireContext()
            val service = Intent(requireContext(), Track3DVideoExportService::class.java)
                .setAction("com.brivelin.sixfoot.track3d.CANCEL")
                .putExtra("request_path", cancelPath)
            context.startService(service)
        }.onFailure {
            Toast.makeText(requireContext(), "无法取消视频生成", Toast.LENGTH_SHORT).show()
        }
        // Give the service a grace period to confirm the cancellation.
        exportWatchdog = viewLifecycleOwner.lifecycleScope.launch {
            delay(15_000)
            // If no result has ended the export after 15 s, the attempt is bumped so any late
            // result counts as stale, and export state is reset locally.
            if (exportCancelling && viewModel.playbackStateFlow.value.exporting) {
                exportAttempt++
                resetExportState()
            }
        }
    }

    /**
     * Resets the scene and starts a new terrain step with a new cursor. Zeroing the report stamp
     * lets the next frame report the new load immediately.
     */
    private fun retryTerrainLoad() {
        scene?.reset()
        playbackCursor = viewModel.stepTerrain(SystemClock.elapsedRealtime())
        lastTerrainReportMs = 0L
    }

    /**
     * refreshVip runs in a coroutine. A non-VIP user gets the dialog, unless this call comes back
     * from the pay screen. A VIP user shares the cached video when there is one, and otherwise
     * starts a new export.
     */
    private fun checkVideoAndVip(afterVipResult: Boolean = false) {
        if (checkingVideo || viewModel.playbackStateFlow.value.exporting) return
        checkingVideo = true
        vipCheckJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                if (!viewModel.refreshVip()) {
                    if (!afterVipResult) vipDialogVisible = true
                    return@launch
                }
                val uri = viewModel.cachedVideoUriState.value
                if (uri != null) shareVideo(uri) else startVideoExport()
            } finally {
                // Runs on normal completion, on early return and on cancellation from onStop, so
                // the record row never stays disabled.
                checkingVideo = false
            }
        }
    }

    private fun startVideoExport() {
        // The request is built before any state changes. A null request, or a failure to write it
        // to the cache folder, leaves the fragment untouched apart from a toast.
        if (!isVideoReady || viewModel.playbackStateFlow.value.exporting) return
        val request = viewModel.buildExportRequest() ?: return
        val requestFile = runCatching {
            Track3DExportContract.writeRequest(
                File(requireContext().cacheDir, "track3d-export"),
                request
            )
        }.getOrElse {
            Toast.makeText(requireContext(), "无法准备视频导出", Toast.LENGTH_SHORT).show()
            return
        }
        exportFile = requestFile
        pendingExportRequest = request
        // Incremented before the receiver is created, so the receiver compares later results
        // against this attempt's own number.
        val attempt = ++exportAttempt
        exportCancelling = false
        exportTimedOut = false
        viewModel.beginPreparing()
        // The preview frame loop stops while the service exports, and the watchdog starts timing
        // the service's first response.
        stopFrameLoopAndCancel()
        armExportWatchdog()
        // The handler on the main looper makes onReceiveResult run on the main thread, the same
        // thread as the frame loop and Compose state.
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(code: Int, bundle: Bundle?) {
                // A result is acted on only while the fragment is added, the export is still
                // running and this is the current attempt. Anything else is stale.
                if (isAdded && attempt == exportAttempt && viewModel.playbackStateFlow.value.exporting) {
                    if (exportCancelling) {
                        // While cancelling, progress results (code 1) are ignored. Any other code
                        // ends the export, and a delivered output file is deleted because the user
                        // chose to cancel.
                        if (code != 1) {
                            bundle?.getString("output_path")?.let { File(it).delete() }
                            exportWatchdog?.cancel()
                            exportWatchdog = null
                            exportFile = null
                            resetExportState()
                        }
                        return
                    }
                    when (code) {
                        // Code 1 is progress. Re-arming the watchdog means the 120 s timeout
                        // counts from the latest progress report, not from the start of the
                        // export.
                        1 -> {
                            viewModel.setProgress(
                                bundle?.getInt("progress") ?: 0,
                                bundle?.getString("stage") ?: "正在生成视频"
                            )
                            armExportWatchdog()
                        }
                        // Code 2 is completion. Without an output path the export counts as
                        // failed; with one, finishExport validates the file and saves it.
                        2 -> {
                            exportWatchdog?.cancel()
                            exportWatchdog = null
                            exportTimedOut = false
                            exportFile = null
                            val outputPath = bundle?.getString("output_path")
                            if (outputPath == null) {
                                resetExportState()
                                Toast.makeText(requireContext(), "视频生成失败，请重试", Toast.LENGTH_SHORT).show()
                                return
                            }
                            finishExport(outputPath)
                        }
                        // Code 3 is failure. The "duration_limit" reason gets a fixed message; any
                        // other reason string is shown as it is, with a generic fallback when
                        // there is none.
                        3 -> {
                            exportWatchdog?.cancel()
                            exportWatchdog = null
                            exportTimedOut = false
                            resetExportState()
                            exportFile = null
                            val message = if (bundle?.getString("failure_reason") == "duration_limit") {
                                "视频超过 10 分钟，请提高播放倍速后重试"
                            } else {
                                bundle?.getString("failure_reason") ?: "视频生成失败，请重试"
                            }
                            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                        }
                        // Code 4 is cancellation. The cancel toast is skipped when the watchdog
                        // caused it, because the timeout toast was already shown.
                        4 -> {
                            exportWatchdog?.cancel()
                            exportWatchdog = null
                            resetExportState()
                            exportFile = null
                            if (!exportTimedOut) {
                                Toast.makeText(requireContext(), "已取消视频生成", Toast.LENGTH_SHORT).show()
                            }
                            exportTimedOut = false
                        }
                    }
                } else if (code == 2 && bundle != null) {
                    // Stale result: drop the produced video.
                    bundle.getString("output_path")?.let { File(it).delete() }
                }
            }
        }
        // The EXPORT intent carries only the request file path and the receiver; the service reads
        // everything else from the file.
        val intent = Intent(requireContext(), Track3DVideoExportService::class.java)
            .setAction("com.brivelin.sixfoot.track3d.EXPORT")
            .putExtra("request_path", requestFile.absolutePath)
            .putExtra("receiver", receiver)
        try {
            requireContext().startForegroundService(intent)
        } catch (error: Throwable) {
            exportWatchdog?.cancel()
            exportWatchdog = null
            requestFile.delete()
            exportFile = null
            resetExportState()
            Toast.makeText(requireContext(), "无法启动视频生成", Toast.LENGTH_SHORT).show()
        }
    }

    private fun finishExport(outputPath: String) {
        // Progress shows 99 while the file is copied to the gallery. A missing or empty output
        // file ends the export as a failure before any save starts.
        viewModel.setProgress(99, "正在保存到相册")
        val output = File(outputPath)
        if (!output.isFile || output.length() == 0L) {
            resetExportState()
            Toast.makeText(requireContext(), "视频生成失败，请重试", Toast.LENGTH_SHORT).show()
            return
        }
        val appContext = requireContext().applicationContext
        val request = pendingExportRequest
        // Stored in exportFinishJob so cancelExport can cancel the save instead of messaging a
        // service that has already finished.
        exportFinishJob = viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                val uri = saveExport(appContext!!, output)
                if (request != null) {
                    // Failing to record the export shows its own toast only. The saved video is
                    // still returned and shared.
                    try {
                        viewModel.rememberExport(request, uri)
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so that cancelling the job ends it, instead of
                        // it being caught as a save failure.
                        throw e
                    } catch (e: Exception) {
                        Toast.makeText(requireContext(), "视频已保存，但无法记录到本地列表", Toast.LENGTH_SHORT).show()
                    }
                }
                Result.success(uri)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            // Cleared before resetExportState so a later cancelExport does not find a finished
            // job.
            exportFinishJob = null
            resetExportState()
            val uri = result.getOrNull()
            if (uri != null) {
                shareVideo(uri)
            } else {
                Toast.makeText(requireContext(), "视频已生成，但保存失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs on the IO dispatcher. A null insert or output stream throws IllegalStateException
     * through checkNotNull, which finishExport turns into a save-failure toast.
     */
    private suspend fun saveExport(context: Context, file: File): Uri = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH exists from API 29 on; older versions store the video wherever
                // MediaStore places it by default.
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            }
        }
        val resolver = context.contentResolver
        val uri = checkNotNull(resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values))
        // Both streams are closed by use, even when the copy throws.
        checkNotNull(resolver.openOutputStream(uri)).use { outputStream ->
            file.inputStream().use { input -> input.copyTo(outputStream) }
        }
        uri
    }

    /**
     * Offers the video through a chooser with read permission on the URI. Any failure, such as no
     * activity to handle the intent, shows a toast.
     */
    private fun shareVideo(uri: Uri) {
        try {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "video/mp4"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(intent, "分享视频"))
        } catch (_: Throwable) {
            Toast.makeText(requireContext(), "无法分享视频，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Common end point of every export outcome. It clears the dialog, flags and pending request,
     * and restarts the frame loop when an export had stopped it.
     */
    private fun resetExportState() {
        exportCancelling = false
        exportDialogVisible = false
        pendingExportRequest = null
        viewModel.clearPlaybackFlags()
        if (frameLoopStopped) {
            frameLoopStopped = false
            // Zeroed so the first frame after export gets a delta of 0 and not the whole export
            // duration. That gap would be clamped to 0.05 s anyway.
            lastFrameTimeNanos = 0L
            // Only scheduled while resumed and with a view. Otherwise the RESUMED hook in
            // onViewCreated restarts the loop later.
            if (isResumed && view != null) scheduleFrame()
        }
    }

    private fun requestClose() {
        // The policy decides from the exporting flag whether leaving needs confirmation; if it
        // does, the exit dialog is shown.
        if (Track3DExportUiPolicy.INSTANCE.shouldConfirmLeave(viewModel.playbackStateFlow.value.exporting)) {
            exportDialogVisible = true
            return
        }
        dismissTripDetail()
    }

    private fun dismissTripDetail() {
        (activity as? TripDetailActivityV3)?.closeTrack3D()
    }

    /**
     * At most one warning every 2 s. With errors at uptime 10000, 10500 and 12100 ms, only the
     * first and the third are logged.
     */
    private fun reportFrameError(action: String, throwable: Throwable, nowMs: Long) {
        if (nowMs - lastErrorLogMs < 2_000) return
        lastErrorLogMs = nowMs
        Log.w(LOG_TAG, "WorldWind failed to $action", throwable)
    }

    /**
     * Cancels any previous watchdog first, so only one timeout is pending. If the export is still
     * running when it fires, the timeout flag is set, cancellation starts and a timeout toast is
     * shown.
     */
    private fun armExportWatchdog() {
        exportWatchdog?.cancel()
        exportWatchdog = viewLifecycleOwner.lifecycleScope.launch {
            delay(EXPORT_WATCHDOG_MS)
            if (!viewModel.playbackStateFlow.value.exporting) return@launch
            exportTimedOut = true
            cancelExport()
            if (isAdded) {
                Toast.makeText(requireContext(), "视频生成超时，请重试", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * A no-op while a callback is already posted, so calls from doFrame, the resume hook and
     * resetExportState never stack up.
     */
    private fun scheduleFrame() {
        if (frameCallbackPending) return
        frameCallbackPending = true
        choreographer.postFrameCallback(this)
    }

    /**
     * Sets frameLoopStopped first; doFrame checks it both on entry and before rescheduling.
     */
    private fun stopFrameLoopAndCancel() {
        frameLoopStopped = true
        choreographer.removeFrameCallback(this)
        frameCallbackPending = false
        lastFrameTimeNanos = 0L
    }

    private fun updateContours(scene: WorldWindTrack3DScene, nowMs: Long) {
        // With contours off, any load in flight is cancelled and all contour state is cleared, so
        // turning them back on reloads from scratch.
        if (!viewModel.playbackStateFlow.value.showContours) {
            contourJob?.cancel()
            contourJob = null
            lastContourKey = null
            contourLabels = emptyList()
            contourUnavailable = false
            return
        }
        // Loads are serialised: while one runs, or before the retry time after a failure, nothing
        // new starts.
        if (contourJob?.isActive == true) return
        if (nowMs < contourRetryAtMs) return
        val viewport = scene.viewport()
        // An unchanged tile key means these contours are already shown or requested. The key is
        // stored before loading so the next checks skip it.
        if (viewport.tileKey == lastContourKey) return
        lastContourKey = viewport.tileKey
        contourJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val contours = contourRepository.loadContours(viewport)
                // The result is applied only if the scene is still the same instance and contours
                // are still on. A result for a released scene or a switched-off layer is dropped.
                if (this@WorldWindTrack3DFragment.scene === scene && viewModel.playbackStateFlow.value.showContours) {
                    scene.setContourLines(contours)
                    contourUnavailable = contours.isEmpty()
                    // An empty result counts as unavailable. Clearing the key and setting a retry
                    // time 10 s ahead makes the same viewport load again then.
                    if (contourUnavailable) {
                        lastContourKey = null
                        contourRetryAtMs = SystemClock.uptimeMillis() + 10_000
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                contourUnavailable = true
                lastContourKey = null
                contourRetryAtMs = SystemClock.uptimeMillis() + 10_000
            }
        }
    }

    @Composable
    private fun ReplayContent(
        trackState: WorldWindTrack3DState,
        playback: WorldWindPlaybackState,
        terrainState: ReplayTerrainState,
        footprintContent: ReplayFootprintContent?,
        exportedUri: Uri?
    ) {
        // Null for Loading and Error states. Then no map is created and only the header and status
        // overlays show.
        val ready = trackState as? WorldWindTrack3DState.Ready
        Box(modifier = Modifier.fillMaxSize().background(Color(0xFF78B2E3))) {
            if (ready != null) {
                // The factory runs when the map enters the composition. It creates the window and
                // scene, which then live until onDestroyView.
                AndroidView(
                    factory = { context -> createWorldWindow(ready, context) },
                    modifier = Modifier.fillMaxSize()
                )
                // Drawn above the map so the labels the frame loop projects sit on top of the
                // terrain.
                ContourLabels()
            }

            Column(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .windowInsetsPadding(
                            WindowInsets.statusBars.union(WindowInsets.displayCutout).only(WindowInsetsSides.Top)
                        )
                        .padding(start = 18.dp, top = 16.dp, end = 18.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AssetButton(R.drawable.track3d_h5_close, "关闭", ::requestClose)
                    Image(
                        painter = painterResource(R.drawable.track3d_h5_wordmark),
                        contentDescription = "六只脚",
                        modifier = Modifier.size(104.dp, 36.dp)
                    )
                    AssetButton(R.drawable.track3d_h5_more, "更多", viewModel::toggleSettings)
                }
                val tileConfig = ready?.config
                if (tileConfig != null) {
                    // The approval line appears only when the provider and map type of the tile
                    // config have text.
                    val approvalText = MapApprovalText.forSource(tileConfig.provider, tileConfig.mapType)
                    if (approvalText != null) {
                        Text(
                            approvalText,
                            modifier = Modifier.align(Alignment.End).padding(top = 4.dp, end = 12.dp),
                            color = Color.White,
                            fontSize = 10.sp,
                            textAlign = TextAlign.End,
                            style = TextStyle(shadow = Shadow(color = Color.Black, blurRadius = 4f))
                        )
                    }
                }
                if (ready != null && playback.showStats) {
                    // Metrics are read from the route point at the current playback progress, so
                    // they change as playback advances.
                    Stats(ready.payload, ready.route.sampleAtFraction(playback.progress).point)
                }
            }

            when {
                // Checked in order: track loading, then terrain error with retry, then terrain
                // loading, then track error. At most one centred overlay is shown.
                trackState == WorldWindTrack3DState.Loading ->
                    Status("正在准备 3D 轨迹…", Modifier.align(Alignment.Center))
                ready != null && terrainState.status == ReplayTerrainStatus.ERROR -> Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .background(Color(0xD20A1219), RoundedCornerShape(14.dp))
                        .padding(22.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("地形加载失败，请检查网络后重试", color = Color.White, fontSize = 17.sp)
                    Button(onClick = { retryTerrainLoad() }) { Text("重试") }
                }
                ready != null && terrainState.status == ReplayTerrainStatus.LOADING ->
                    Status("正在加载地形…", Modifier.align(Alignment.Center))
                trackState == WorldWindTrack3DState.Error -> Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .background(Color(0xD20A1219), RoundedCornerShape(14.dp))
                        .padding(22.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("3D 回放暂不可用", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                }
                else -> {}
            }

            // The playback panel needs READY terrain as well as a ready track; its visibility is
            // animated with the controlsVisible flag.
            if (ready != null && isVideoReady) {
                AnimatedVisibility(
                    visible = playback.controlsVisible,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom))
                        .padding(start = 22.dp, end = 22.dp, bottom = 22.dp),
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    PlaybackPanel(playback)
                }
            }

            // The notice shows only while contours are switched on, even if unavailable was set
            // earlier.
            if (contourUnavailable && playback.showContours) {
                Text(
                    "等高线暂不可用",
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 94.dp)
                        .background(Color(0xD20A1219), RoundedCornerShape(6.dp))
                        .padding(8.dp),
                    color = Color.White,
                    fontSize = 12.sp
                )
            }

            if (footprintContent != null) {
                // The footprint callbacks go straight to the view model: expanding pauses
                // playback, and closing restarts the footprint.
                ReplayFootprintContent(
                    footprintContent,
                    onExpand = viewModel::pausePlayback,
                    onClose = viewModel::restartFootprint,
                    onMove = viewModel::shiftFootprint
                )
            }

            if (playback.sheetVisible) {
                Settings(playback, exportedUri)
            }

            // The progress overlay blocks touches on everything drawn before it. The dialogs below
            // still draw above it.
            if (playback.exporting) {
                ExportProgress(playback.exportProgress)
            }

            if (vipDialogVisible) {
                // The confirm button sets awaitingVipResult before launching the pay screen, so
                // vipLauncher's callback knows this launch is its own.
                AlertDialog(
                    onDismissRequest = { vipDialogVisible = false },
                    confirmButton = {
                        Button(onClick = {
                            vipDialogVisible = false
                            awaitingVipResult = true
                            vipLauncher.launch(Intent(requireContext(), PayVipActivity::class.java))
                        }) { Text("开通会员") }
                    },
                    dismissButton = {
                        Button(onClick = { vipDialogVisible = false }) { Text("取消") }
                    },
                    title = { Text("会员功能") },
                    text = { Text("录屏为 VIP 会员功能") }
                )
            }

            // Shown only while exporting, so it disappears if the export ends while open.
            // Confirming cancels the export and then closes the trip detail.
            if (exportDialogVisible && playback.exporting) {
                AlertDialog(
                    onDismissRequest = { exportDialogVisible = false },
                    confirmButton = {
                        Button(onClick = {
                            exportDialogVisible = false
                            cancelExport()
                            dismissTripDetail()
                        }) { Text("退出") }
                    },
                    dismissButton = {
                        Button(onClick = { exportDialogVisible = false }) { Text("继续生成") }
                    },
                    title = { Text("正在生成视频") },
                    text = { Text("退出将取消视频生成") }
                )
            }
        }
    }

    @Composable
    private fun AssetButton(iconRes: Int, description: String, onClick: () -> Unit) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = description,
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .clickable(onClick = onClick)
        )
    }

    @Composable
    private fun PlaybackPanel(state: WorldWindPlaybackState) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(Color(0xF7FFFFFF), RoundedCornerShape(12.dp))
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Image(
                painter = painterResource(
                    when {
                        state.playing -> R.drawable.track3d_h5_pause
                        state.progress >= 1.0 -> R.drawable.track3d_h5_replay
                        else -> R.drawable.track3d_h5_play
                    }
                ),
                contentDescription = when {
                    state.playing -> "暂停"
                    state.progress >= 1.0 -> "重新播放"
                    else -> "播放"
                },
                modifier = Modifier.size(40.dp).clickable {
                    // Any camera interaction in the scene is cancelled before play/pause toggles
                    // or a seek, so the two do not compete.
                    scene?.cancelInteraction()
                    viewModel.togglePlayPause()
                }
            )
            H5Progress(state.progress.toFloat(), Modifier.weight(1f)) { value ->
                scene?.cancelInteraction()
                viewModel.seekTo(value.toDouble())
            }
            Box(
                modifier = Modifier
                    .width(54.dp)
                    .height(40.dp)
                    .clickable { viewModel.resetPlayback() },
                contentAlignment = Alignment.Center
            ) {
                Text("${state.rate}x", color = Color(0xFF070707), fontSize = 20.sp)
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun H5Progress(progress: Float, modifier: Modifier, onSeek: (Float) -> Unit) {
        Slider(
            value = progress,
            onValueChange = onSeek,
            modifier = modifier.height(40.dp),
            thumb = {
                Box(modifier = Modifier.size(14.dp).background(Color(0xFF070707), CircleShape))
            },
            track = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(4.dp)
                        .background(Color(0xFFECECEA), RoundedCornerShape(2.dp))
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(progress.coerceIn(0f, 1f))
                            .fillMaxHeight()
                            .background(Color(0xFF070707), RoundedCornerShape(2.dp))
                    )
                }
            }
        )
    }

    @Composable
    private fun Stats(payload: Track3DPayload, point: Track3DPoint) {
        val textStyle = TextStyle(
            color = Color.White,
            shadow = Shadow(color = Color.Black.copy(alpha = 0.34f), blurRadius = 4f)
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 18.dp, top = 12.dp, end = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                payload.track.title,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                for (item in payload.metricLayout.take(3)) {
                    val value = formatMetric(item.key, point)
                    // Shrinks the value font until it fits on one line.
                    var valueFontSize by remember(item.key, value.length) { mutableStateOf(32f) }
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(item.label, fontSize = 13.sp, fontWeight = FontWeight.Bold, style = textStyle)
                        // Each layout that overflows shrinks the value by 2 sp and recomposes.
                        // Starting from 32 this goes 30, 28 and so on, with 14 as the floor, and
                        // the size resets to 32 when the key or text length changes.
                        Text(
                            value,
                            fontSize = valueFontSize.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            onTextLayout = {
                                if (it.hasVisualOverflow && valueFontSize > 14f) {
                                    valueFontSize -= 2
                                }
                            },
                            style = textStyle
                        )
                        Text(item.unit, fontSize = 15.sp, fontWeight = FontWeight.Bold, style = textStyle)
                    }
                }
            }
        }
    }

    @Composable
    private fun Status(text: String, modifier: Modifier) {
        Column(
            modifier = modifier
                .background(Color(0xD20A1219), RoundedCornerShape(14.dp))
                .padding(22.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = Color.White,
                strokeWidth = 3.dp
            )
            Text(text, color = Color.White, fontSize = 14.sp)
        }
    }

    @Composable
    private fun Settings(state: WorldWindPlaybackState, exportedUri: Uri?) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.62f))
                .clickable(onClick = viewModel::toggleSettings)
        ) {
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .heightIn(min = 186.dp)
                    .background(Color.White)
                    .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {}
                    )
                    .padding(start = 22.dp, top = 8.dp, end = 22.dp, bottom = 28.dp)
            ) {
                SettingRow("显示统计信息", state.showStats, viewModel::toggleStats)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color(0xFFECECEA))
                )
                SettingRow("显示公里数", state.showKilometers, viewModel::toggleKilometers)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color(0xFFECECEA))
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 68.dp)
                        .clickable(enabled = !checkingVideo && (isVideoReady || exportedUri != null)) {
                            checkVideoAndVip()
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(
                            "录屏",
                            color = Color(if (!isVideoReady && exportedUri == null) 0xFFAAAAAA else 0xFF090909),
                            fontSize = 18.sp
                        )
                        Text(
                            "VIP",
                            modifier = Modifier
                                .background(Color(0xFFAD792E), RoundedCornerShape(4.dp))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                            color = Color.White,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Text(
                        when {
                            checkingVideo -> "正在确认…"
                            exportedUri != null -> "立即分享"
                            isVideoReady -> "生成视频"
                            else -> "轨迹准备中"
                        },
                        color = Color(0xFF777777),
                        fontSize = 14.sp
                    )
                }
            }
        }
    }

    @Composable
    private fun SettingRow(title: String, checked: Boolean, onToggle: () -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 68.dp)
                .toggleable(value = checked, role = Role.Switch, onValueChange = { onToggle() }),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(title, color = Color(0xFF090909), fontSize = 18.sp)
            Image(
                painter = painterResource(
                    if (checked) R.drawable.track3d_h5_switch_on else R.drawable.track3d_h5_switch_off
                ),
                contentDescription = null,
                modifier = Modifier.size(52.dp, 32.dp)
            )
        }
    }

    @Composable
    private fun ExportProgress(progress: Int) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.68f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                )
        ) {
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .widthIn(min = 210.dp)
                    .background(Color(0xF20A1219), RoundedCornerShape(14.dp))
                    .padding(22.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(Track3DExportUiPolicy.INSTANCE.progressText(progress), color = Color.White, fontSize = 14.sp)
                Button(onClick = ::cancelExport) { Text("取消") }
            }
        }
    }

    @Composable
    private fun ContourLabels() {
        val density = requireContext().resources.displayMetrics.density
        val casingPaint = remember {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = Typeface.DEFAULT_BOLD
                textSize = 13 * density
                textAlign = Paint.Align.CENTER
                style = Paint.Style.STROKE
                strokeWidth = 4 * density
                strokeJoin = Paint.Join.ROUND
                color = android.graphics.Color.rgb(30, 20, 12)
            }
        }
        val textPaint = remember {
            // Copies the casing paint's font, size and alignment, changing only the style and
            // colour.
            Paint(casingPaint).apply {
                style = Paint.Style.FILL
                color = android.graphics.Color.rgb(255, 244, 223)
            }
        }
        Canvas(modifier = Modifier.fillMaxSize()) {
            val canvas = drawContext.canvas
            for (label in contourLabels) {
                canvas.nativeCanvas.drawText(
                    "${label.elevation}m",
                    label.x, label.y, casingPaint
                )
                canvas.nativeCanvas.drawText(
                    "${label.elevation}m",
                    label.x, label.y, textPaint
                )
            }
        }
    }

    /** The metric panel's value of [key] at a route point, in the unit its layout names. */
    private fun formatMetric(key: Track3DMetricKey, point: Track3DPoint): String = when (key) {
        // Examples: 12345 m gives "12.35"; 3725 s gives "1:02:05"; 2.5 m/s gives "9.0" (km/h); a
        // pace of 330 s gives 5'30". Missing speed, pace or elevation gives "--".
        Track3DMetricKey.DISTANCE -> String.format(Locale.US, "%.2f", point.distanceM / 1000.0)
        Track3DMetricKey.ELAPSED_TIME -> point.elapsedSeconds.toLong().let {
            String.format(Locale.US, "%d:%02d:%02d", it / 3600, it / 60 % 60, it % 60)
        }
        Track3DMetricKey.CURRENT_SPEED -> point.speedMps?.let { String.format(Locale.US, "%.1f", it * 3.6) } ?: "--"
        Track3DMetricKey.CURRENT_PACE -> point.paceSecondsPerKm?.toLong()?.let {
            String.format(Locale.US, "%d'%02d\"", it / 60, it % 60)
        } ?: "--"
        Track3DMetricKey.CURRENT_ALTITUDE -> point.elevationM?.roundToInt()?.toString() ?: "--"
        Track3DMetricKey.CUMULATIVE_ASCENT -> point.cumulativeAscentM.roundToInt().toString()
        Track3DMetricKey.CUMULATIVE_DESCENT -> point.cumulativeDescentM.roundToInt().toString()
    }

    /**
     * EXPORT_WATCHDOG_MS is the longest wait, 120 s, between the start or a progress report and
     * the next result before an export is cancelled as timed out.
     */
    private companion object {
        const val LOG_TAG = "WorldWindTrack3D"
        const val EXPORT_WATCHDOG_MS = 120_000L
    }
}
