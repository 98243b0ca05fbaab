/*
 * Fixes the export video format and runs the replay at a fixed frame rate to count how many frames
 * an export takes, plus two helpers that scale values into capped percentages.
 */
package com.brivelin.v3.detail.track3d

import kotlin.math.roundToInt

object Track3DVideoExportPolicy {
    const val WIDTH = 720
    const val HEIGHT = 1280
    const val FPS = 30
    const val BITRATE = 6_000_000
    const val FRAME_COUNT = 18_000

    /**
     * Scales value against max into 0..97, treating a max below 1 as 1; for example, value 50 with
     * max 200 gives 4850 / 200 = 24.
     */
    fun toRatePercent(value: Int, max: Int): Int =
        ((value.toLong() * 97L) / max.coerceAtLeast(1)).toInt().coerceIn(0, 97)

    fun renderFrames(
        route: NativeTrack3DRoute,
        rates: List<Int>,
        startIndex: Int,
        groups: List<ReplayFootprintGroup> = emptyList(),
        checkActive: () -> Unit = {}
    ): Int {
        val playback = NativeTrack3DPlayback(route, rates, startIndex)
        val motion = NativeTrack3DCameraMotion(route)
        val footprintPlayback = ReplayFootprintPlayback(groups)
        playback.startFollow()
        // Steps 1/30 s per frame for at most 18,000 frames (600 simulated seconds), calling
        // checkActive on frames 0, 30, 60 and so on.
        for (frame in 0 until FRAME_COUNT) {
            if (frame % FPS == 0) checkActive()
            val deltaSeconds = 1.0 / FPS.toDouble()
            // Footprints get the zoom distance taken before this frame's camera motion step.
            footprintPlayback.update(playback, deltaSeconds, motion.computeZoomDistance(playback))
            motion.update(playback, deltaSeconds)
            // The count includes the frame on which the replay ended, so ending on frame 0 returns
            // 1.
            if (playback.phase == NativeTrack3DPhase.ENDED) return frame + 1
        }
        throw ReplayExportDurationException()
    }

    /**
     * Maps a fraction onto 0..99 with rounding; 0.5 gives 49.5, which rounds to 50.
     */
    fun fractionToPercent(value: Double): Int = (value * 99.0).roundToInt().coerceIn(0, 99)
}
