/*
 * Renders a recorded track replay off-screen through a WorldWind engine into a 720x1280, 30 fps
 * AVC video file, then checks the written file. exportVideo first counts the expected frames, then
 * creates the encoder and its EGL surface and builds the engine, cache and scene on the main
 * thread. It then steps the playback one 1/30 s tick per video frame, re-rendering each tick until
 * the map reports ready, and only then swaps the buffer into the encoder. A mutable stage label
 * follows each step so that other failures are wrapped with it. Cleanup runs in a fixed order:
 * scene and cache first, then EGL, then the encoder.
 */
package com.brivelin.v3.detail.track3d

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaFormat
import android.opengl.EGL14
import android.opengl.EGLExt
import android.os.SystemClock
import com.brivelin.sixfootPro.biz.config.worldwind.WorldWindTileConfig
import earth.worldwind.WorldWind
import earth.worldwind.frame.Frame
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * canceled is polled next to coroutine cancellation at every loop. onProgress gets a percent and a
 * status text, and may be called many times for the same percent.
 */
class Track3DVideoExporter(
    private val context: Context,
    private val canceled: () -> Boolean,
    private val onProgress: (Int, String) -> Unit
) {
    /**
     * Any existing output file is deleted first. If it cannot be deleted, the check fails and the
     * error is wrapped with the first stage label.
     */
    suspend fun exportVideo(request: Track3DExportRequest, output: File) {
        // The deadline is anchored at the export start. checkReady bounds each frame's map wait,
        // and checkTimeLimit bounds the whole run.
        val deadline = ReplayExportDeadline(SystemClock.elapsedRealtime())
        output.parentFile?.mkdirs()
        check(!output.exists() || output.delete())
        var stage = "准备轨迹"
        // These holders are nullable so that the finally block releases only what was actually
        // created before a failure.
        var encoder: SurfaceVideoEncoder? = null
        var egl: EncoderEgl? = null
        var cacheHolder: ReplayResourceCache? = null
        var sceneHolder: WorldWindTrack3DScene? = null
        var frameHolder: Frame? = null
        try {
            onProgress(0, "正在准备轨迹")
            val recorded = NativeTrack3DRoute(request.payload.track.points)
            // The context is captured once so that the check callback passed to renderFrames can
            // test cancellation against it.
            val exportContext = coroutineContext
            val state = WorldWindTrack3DState.Ready(
                payload = request.payload,
                config = WorldWindTileConfig.fromMapConfig(request.mapConfig),
                route = recorded,
                checkpoints = request.checkpoints
            )
            // Footprint groups are used only when checkpoints are shown. Otherwise the empty list
            // means no card ever holds the replay.
            val footprints = if (request.showCheckpoints) {
                stage = "准备轨迹"
                ReplayFootprintPolicy.reduceGroups(state.footprintGroups)
            } else {
                emptyList()
            }
            val footprintPlayback = ReplayFootprintPlayback(footprints)
            val footprintRepository = ReplayFootprintRepository(context)
            val overlayCard = ReplayExportCard()
            // The frame total is computed ahead of rendering from the same route, rates, start
            // rate and groups. It is used only to turn renderedFrames into percentages. The
            // callback keeps a long count cancellable.
            val totalFrames = Track3DVideoExportPolicy.renderFrames(
                route = recorded,
                rates = request.payload.playback.allowedRates,
                startIndex = request.payload.playback.initialRate,
                groups = footprints
            ) {
                exportContext.ensureActive()
                if (canceled()) {
                    throw IllegalStateException("Canceled")
                }
            }
            stage = "初始化视频编码器"
            onProgress(0, "正在初始化视频编码器")
            // Each object is stored in its holder as soon as it is created, so the encoder is
            // still released if EGL setup then fails.
            val nextEncoder = SurfaceVideoEncoder(output).also { encoder = it }
            val nextEgl = EncoderEgl(nextEncoder.getInputSurface()).also { egl = it }
            lateinit var engine: WorldWind
            // The engine and cache are created on the main thread without cancellation, so each
            // holder is either fully set or untouched.
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                engine = ExportWorldWindFactory.create(context)
                cacheHolder = ReplayResourceCache(context)
            }

            // The EGL context must be current before the draw context is set up. The viewport
            // matches the encoder size, which verifyVideo checks.
            nextEgl.makeCurrent()
            engine.setupDrawContext()
            engine.setupViewport(720, 1280)

            val simulation = NativeTrack3DPlayback(
                route = recorded,
                rates = request.payload.playback.allowedRates,
                initialRate = request.payload.playback.initialRate
            )
            // The replay starts following at once, as the frame count above was taken.
            simulation.startFollow()
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                sceneHolder = WorldWindTrack3DScene(
                    ExportRenderTarget(context, engine),
                    state,
                    simulation,
                    request,
                    overlayCard
                )
            }
            // The holders are vars captured by lambdas, so they get no smart cast. Fixing them
            // into non-null locals here avoids that.
            val state3dScene2 = checkNotNull(sceneHolder)
            val cache = checkNotNull(cacheHolder)

            var renderedFrames = 0
            // Starting at -1 guarantees that the first frame reports progress.
            var progressPercent = -1
            var lastProgressMs = 0L
            // Playback advances one video frame per tick at 30 fps.
            val deltaSeconds = 1.0 / 30.0
            var drawnGroup: ReplayFootprintGroup? = null

            // The frame cap is 18000, which is 10 minutes at 30 fps. Reaching it before the replay
            // ends raises ReplayExportDurationException below.
            while (simulation.phase != NativeTrack3DPhase.ENDED && renderedFrames < 18000) {
                coroutineContext.ensureActive()
                if (canceled()) {
                    throw IllegalStateException("Canceled")
                }
                withContext(Dispatchers.Main.immediate) {
                    // The footprint playback advances the replay (capped at the scene's speed)
                    // unless a footprint card holds it.
                    footprintPlayback.update(simulation, deltaSeconds, state3dScene2.calculatePlaybackSpeed(simulation))
                    state3dScene2.applyPlayback(simulation, request)
                }
                // Reload the footprint card only when the shown group changes
                if (footprintPlayback.activeGroup !== drawnGroup) {
                    val activeGroup = footprintPlayback.activeGroup
                    // Progress is reported before the image load, which may take time.
                    onProgress(
                        Track3DVideoExportPolicy.toRatePercent(renderedFrames, totalFrames),
                        "正在准备脚印内容"
                    )
                    // The bitmap loads on the calling dispatcher. Only show() runs on the main
                    // thread. A null group clears the card with show(null, null).
                    val bitmap: Bitmap? = if (activeGroup != null) {
                        footprintRepository.loadFootprintImage(activeGroup.findRepresentativeCheckpoint())
                    } else {
                        null
                    }
                    withContext(Dispatchers.Main.immediate) {
                        overlayCard.show(activeGroup, bitmap)
                    }
                    drawnGroup = activeGroup
                }

                stage = "准备地图"
                // The start of this frame's map wait; checkMapDeadline measures against it.
                val mapStartedAtMs = SystemClock.elapsedRealtime()
                var readiness = ReplayFrameReadiness(0, 0, 0, false, false, 0)

                // checkReady is told whether this is the first frame. Its IllegalStateException is
                // turned into ReplayMapTimeoutException carrying the latest readiness description,
                // which the outer catch rethrows unwrapped.
                fun checkMapDeadline() {
                    try {
                        deadline.checkReady(
                            SystemClock.elapsedRealtime(),
                            mapStartedAtMs,
                            renderedFrames == 0
                        )
                    } catch (cause: IllegalStateException) {
                        throw ReplayMapTimeoutException(readiness.stageDescription)
                    }
                }

                // Keep rendering until the map resources for this frame are ready
                while (true) {
                    // Each pass renders and draws, then waits 25 ms and retries until the frame is
                    // fully ready. Draws made while not ready are replaced by later ones, since
                    // the buffer is swapped only after this loop.
                    coroutineContext.ensureActive()
                    if (canceled()) {
                        throw IllegalStateException("Canceled")
                    }
                    // The deadline is checked both before and after rendering, so a slow render
                    // also counts.
                    checkMapDeadline()
                    // Non-cancellable, so that renderFrame, the frameHolder update and the
                    // readiness read complete together.
                    val frameReady = withContext(NonCancellable + Dispatchers.Main.immediate) {
                        val frame = state3dScene2.renderFrame(engine, simulation, request, cache)
                        frameHolder = frame
                        readiness = state3dScene2.getFrameReadiness(simulation.phase)
                        readiness.isFullyReady
                    }
                    try {
                        coroutineContext.ensureActive()
                        // The draw runs on the calling thread, where the EGL context was made
                        // current. frameHolder is cleared on the main thread even if the draw or
                        // cancellation throws.
                        engine.drawFrame(checkNotNull(frameHolder))
                    } finally {
                        withContext(NonCancellable + Dispatchers.Main.immediate) {
                            frameHolder = null
                        }
                    }
                    checkMapDeadline()
                    if (frameReady) {
                        break
                    }
                    delay(25L)
                }

                coroutineContext.ensureActive()
                stage = "编码视频"
                // Pending encoder output is drained before the next frame is submitted.
                nextEncoder.drainEncoder(false)
                // Presentation time is in nanoseconds. Frame 1 is stamped at 33_333_333 ns and
                // frame 30 at exactly 1_000_000_000 ns.
                EGLExt.eglPresentationTimeANDROID(
                    nextEgl.display,
                    nextEgl.surface,
                    renderedFrames * 1_000_000_000L / 30
                )
                check(EGL14.eglSwapBuffers(nextEgl.display, nextEgl.surface)) {
                    "Unable to submit video frame"
                }
                renderedFrames++
                val candidate = Track3DVideoExportPolicy.toRatePercent(renderedFrames, totalFrames)
                val now = SystemClock.elapsedRealtime()
                // Progress is reported when the percent changes, or after at least 1 s without a
                // report, so a stalled percent still sends updates.
                if (candidate != progressPercent || now - lastProgressMs >= 1000L) {
                    progressPercent = candidate
                    lastProgressMs = now
                    onProgress(candidate, "正在生成 3D 轨迹视频")
                }
            }
            // The loop left through the frame cap, not through the end of the replay.
            if (simulation.phase != NativeTrack3DPhase.ENDED) {
                throw ReplayExportDurationException()
            }
            coroutineContext.ensureActive()
            stage = "写入视频索引"
            onProgress(98, "正在完成视频编码")
            nextEncoder.finish()
            stage = "校验视频"
            onProgress(99, "正在校验视频")
            // The file is checked against the number of frames actually submitted, not against
            // totalFrames.
            verifyVideo(output, renderedFrames)
            // The total time limit is checked only after the file has been finished and verified.
            deadline.checkTimeLimit(SystemClock.elapsedRealtime())
            coroutineContext.ensureActive()
        } catch (error: Throwable) {
            // These three failure types keep their identity for callers. Anything else is wrapped
            // with the label of the last stage reached.
            if (
                error is CancellationException ||
                error is ReplayExportDurationException ||
                error is ReplayMapTimeoutException
            ) {
                throw error
            }
            throw ReplayExportStageException(stage, error)
        } finally {
            // The nested finally blocks make each later release run even if an earlier one throws.
            // EGL goes before the encoder, because its surface is the encoder's input surface.
            try {
                withContext(NonCancellable + Dispatchers.Main.immediate) {
                    frameHolder = null
                    sceneHolder?.release()
                    cacheHolder?.close()
                }
            } finally {
                try {
                    egl?.release()
                } finally {
                    encoder?.releaseResources()
                }
            }
        }
    }

    /**
     * Uses the first AVC track. It requires 720x1280, a positive duration within 66_666 µs (two
     * frames) of the expected value, and at least one readable sample. Each failed check throws
     * IllegalStateException.
     */
    fun verifyVideo(output: File, submittedFrames: Int) {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(output.absolutePath)
            val index = (0 until extractor.trackCount).firstNotNullOfOrNull { trackIndex ->
                extractor.getTrackFormat(trackIndex)
                    .takeIf { format ->
                        format.getString(MediaFormat.KEY_MIME) == MediaFormat.MIMETYPE_VIDEO_AVC
                    }
                    ?.let { trackIndex }
            } ?: error("Export contains no video track")
            val format = extractor.getTrackFormat(index)
            check(format.getInteger(MediaFormat.KEY_WIDTH) == 720)
            check(format.getInteger(MediaFormat.KEY_HEIGHT) == 1280)
            val duration = format.getLong(MediaFormat.KEY_DURATION)
            // Worked example: 300 frames gives an expected 10_000_000 µs, so durations from
            // 9_933_334 to 10_066_666 pass.
            val expected = submittedFrames * 1_000_000L / 30
            check(duration > 0 && abs(duration - expected) <= 66_666L) {
                "Export video duration does not match submitted frames"
            }
            extractor.selectTrack(index)
            // MediaExtractor reports -1 when no sample is available.
            check(extractor.sampleTime >= 0) { "Export contains no video samples" }
        } finally {
            extractor.release()
        }
    }

    /**
     * A fixed 720x1280 target that matches the viewport and the encoder. The overlay scale is
     * computed once from the device display metrics relative to that width, and density is fixed
     * at 1. invalidate does nothing because the export loop drives every frame itself.
     */
    class ExportRenderTarget(
        override val context: Context,
        private val engine: WorldWind
    ) : ReplayRenderTarget {
        override val width = 720
        override val height = 1280
        private val overlayScale = run {
            val metrics = context.resources.displayMetrics
            ReplayOverlayScale.INSTANCE.computeScale(metrics.density, metrics.widthPixels, width)
        }
        override var density = 1f

        override val scale: Float get() = overlayScale
        override val worldWind: WorldWind get() = engine
        override fun invalidate() {}
    }
}
