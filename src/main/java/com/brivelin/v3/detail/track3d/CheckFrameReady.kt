/*
 * Renders one export frame at the current playback position without advancing time, and reports
 * progress and logs at most once per second while loading is incomplete; the engine must already
 * be in its holder.
 */
package com.brivelin.v3.detail.track3d

import android.os.SystemClock
import android.util.Log
import earth.worldwind.WorldWind
import earth.worldwind.frame.Frame
import kotlin.jvm.internal.Ref

/** Renders one frame and returns whether it is fully ready. */
internal suspend fun checkFrameReady(
    scene: WorldWindTrack3DScene,
    request: Track3DExportRequest,
    playback: NativeTrack3DPlayback,
    engineHolder: Ref.ObjectRef<WorldWind?>,
    resourceCache: ReplayResourceCache,
    resourceRetry: ReplayResourceRetry,
    prepareStarted: Long,
    onProgress: (Int, String) -> Unit,
    frameReadinessHolder: Ref.ObjectRef<ReplayFrameReadiness?>,
    lastReadinessReportAt: Ref.LongRef,
    frameIndex: Int,
    frameCount: Int,
    frameHolder: Ref.ObjectRef<Frame?>,
): Boolean {
    val stageMs = SystemClock.elapsedRealtime() - prepareStarted
    // When the retry policy allows it for the elapsed preparation time, tile readiness is reset so
    // tiles are checked again.
    if (resourceRetry.shouldRetry(stageMs)) {
        scene.resetTileReadiness()
    }
    // A zero delta re-applies the clock at the same position, with degraded quality.
    scene.applyClock(
        playback = playback,
        deltaMs = 0.0,
        speed = request.payload.metadata.speedMultiplier,
        degradeQuality = true,
    )
    scene.finishTileReadiness()
    resourceCache.clear()
    val frame = Frame()
    // Stored before rendering, so the caller can recycle it even if renderFrame throws.
    frameHolder.element = frame
    val engine = engineHolder.element
        ?: throw UninitializedPropertyAccessException("lateinit property engine has not been initialized")
    engine.renderFrame(frame)
    val frameReadiness = scene.getFrameReadiness(playback.phase)
    frameReadinessHolder.element = frameReadiness
    val now = SystemClock.elapsedRealtime()
    // Example: if the last report was at 5000 ms, a check at 5800 ms is skipped, while one at 6000
    // ms reports unless the frame is already fully ready.
    if (now - lastReadinessReportAt.element >= 1_000 && !frameReadiness.isFullyReady) {
        lastReadinessReportAt.element = now
        val elapsedSec = (now - prepareStarted) / 1_000L
        onProgress(
            Track3DVideoExportPolicy.toRatePercent(frameIndex, frameCount),
            "正在加载${frameReadiness.describeStage()}（${elapsedSec}秒）",
        )
        Log.i(
            "Track3DExport",
            "frame=$frameIndex readiness=$frameReadiness terrain=[${scene.describeState()}] " +
                "pending=${resourceCache.pendingCount()} failed=${resourceCache.failedRetrievals}",
        )
    }
    return frameReadiness.isFullyReady
}
