/*
 * Drives playback progress, a route fraction from 0 to 1, through a phase machine. Playback runs
 * OVERVIEW, then INTRO, then FOLLOW (alternating with GAP at section boundaries), then FINISH,
 * then ENDED; SEEK re-enters FOLLOW. advance is called once per frame. The other methods change
 * state between frames. Rate changes are eased in over 1.6 s, and follow speed ramps up over 2.4 s
 * after each (re)entry into FOLLOW.
 */
package com.brivelin.v3.detail.track3d

import kotlin.math.sqrt

class NativeTrack3DPlayback(
    val route: NativeTrack3DRoute,
    val rates: List<Int>,
    initialRate: Int
) {
    /**
     * If this value is not in rates, indexOf returns -1, so the first advanceRate moves to
     * rates[0].
     */
    private var currentRate = initialRate
    var progress = 0.0
        private set
    var phase = NativeTrack3DPhase.OVERVIEW
        private set
    var phaseProgress = 0.0
        private set
    private var followElapsed = 0.0
    private var blendedRate = currentRate.toDouble()
    /**
     * This is the progress that GAP jumps to at its midpoint.
     */
    private var gapTarget = 0.0
    var playing = false
        private set
    private var previousRate = blendedRate
    private var rateBlend = 1.0
    val rate: Int get() = currentRate

    fun advanceRate() {
        // Rates cycle with wraparound: for [1, 2, 4] with current 4, (2 + 1) % 3 = 0 gives 1.
        currentRate = rates[(rates.indexOf(currentRate) + 1) % rates.size]
        // The blend restarts from the currently blended value, so changing rate mid-blend does not
        // jump.
        previousRate = blendedRate
        rateBlend = 0.0
    }
    fun pause() {
        playing = false
    }

    fun play() {
        // Once ENDED, play has no effect. Resetting followElapsed makes the speed ramp up again.
        if (phase != NativeTrack3DPhase.ENDED) {
            playing = true
            followElapsed = 0.0
        }
    }

    /** Move playback to a route fraction and choose the matching animation phase. */
    fun seek(fraction: Double) {
        // NaN or infinite input throws IllegalArgumentException; other out-of-range values are
        // clamped.
        require(!fraction.isInfinite() && !fraction.isNaN())
        val target = fraction.coerceIn(0.0, 1.0)
        progress = target
        phase = if (target >= 1.0) NativeTrack3DPhase.FINISH else NativeTrack3DPhase.SEEK
        phaseProgress = 0.0
        followElapsed = 0.0
        if (target >= 1.0) {
            playing = false
        }
    }

    fun startFollow() {
        progress = 0.0
        phase = NativeTrack3DPhase.FOLLOW
        phaseProgress = 1.0
        followElapsed = 0.0
        playing = true
    }

    /** Advance playback by the frame time, moving along the route at the blended rate. */
    fun advance(dt: Double, maxSpeed: Double = Double.POSITIVE_INFINITY) {
        if (dt.isInfinite() || dt.isNaN() || dt <= 0.0) return
        // When paused, only SEEK and FINISH keep animating, so those transitions still complete.
        if (!playing && phase !in listOf(NativeTrack3DPhase.SEEK, NativeTrack3DPhase.FINISH)) return
        when (phase) {
            NativeTrack3DPhase.INTRO,
            NativeTrack3DPhase.SEEK -> {
                // INTRO lasts 8 s and SEEK lasts 1.2 s.
                val duration = if (phase == NativeTrack3DPhase.INTRO) 8.0 else 1.2
                phaseProgress = (phaseProgress + dt / duration).coerceAtMost(1.0)
                if (phaseProgress == 1.0) {
                    phase = NativeTrack3DPhase.FOLLOW
                    followElapsed = 0.0
                }
            }
            NativeTrack3DPhase.FOLLOW -> {
                followElapsed = (followElapsed + dt).coerceAtMost(2.4)
                rateBlend = (rateBlend + dt / 1.6).coerceAtMost(1.0)
                blendedRate = previousRate + (currentRate - previousRate) * smoothStep(rateBlend)
                val remaining = route.totalDistance * (1.0 - progress)
                // Speed is blendedRate × 240, capped by maxSpeed (never below 1). Within the last
                // 320 it is scaled by sqrt(remaining / 320); for example, rate 2 with 80 left
                // gives 480 × 0.5 = 240.
                val baseSpeed = (blendedRate * 240.0).coerceAtMost(maxSpeed.coerceAtLeast(1.0))
                val speed =
                    baseSpeed * smoothStep(followElapsed / 2.4) *
                        sqrt((remaining / 320.0).coerceIn(0.0, 1.0))
                // Below 0.05 left, progress snaps to the end so the sqrt easing cannot stall just
                // short of it.
                val next = if (remaining < 0.05) {
                    1.0
                } else {
                    route.progressOf(progress, speed * dt)
                }
                val crossesSection =
                    route.sampleAtFraction(next).section !=
                        route.sampleAtFraction(progress).section
                // Crossing a section does not move progress yet; the move happens halfway through
                // GAP.
                if (crossesSection) {
                    gapTarget = next
                    phase = NativeTrack3DPhase.GAP
                    phaseProgress = 0.0
                } else {
                    progress = next
                }
                // Progress reaches 1.0 here only on a step that stays within one section.
                if (progress == 1.0) {
                    playing = false
                    phase = NativeTrack3DPhase.FINISH
                    phaseProgress = 0.0
                }
            }
            NativeTrack3DPhase.GAP -> {
                // GAP lasts 0.6 s, and progress jumps to gapTarget once it is half done (0.3 s).
                phaseProgress = (phaseProgress + dt / 0.6).coerceAtMost(1.0)
                if (phaseProgress >= 0.5) {
                    progress = gapTarget
                }
                if (phaseProgress == 1.0) {
                    phase = NativeTrack3DPhase.FOLLOW
                    followElapsed = 0.0
                }
            }
            NativeTrack3DPhase.FINISH -> {
                // FINISH lasts 3 s before ENDED.
                phaseProgress = (phaseProgress + dt / 3.0).coerceAtMost(1.0)
                if (phaseProgress == 1.0) {
                    phase = NativeTrack3DPhase.ENDED
                    playing = false
                }
            }
            else -> Unit
        }
    }

    fun togglePlaying() {
        // Match Play/Replay from the finished state by restarting from the top.
        if (phase == NativeTrack3DPhase.ENDED || progress >= 1.0) {
            progress = 0.0
            phase = NativeTrack3DPhase.OVERVIEW
            phaseProgress = 0.0
        }
        playing = !playing
        // Starting from OVERVIEW always plays the 8 s INTRO first.
        if (playing && phase == NativeTrack3DPhase.OVERVIEW) {
            phase = NativeTrack3DPhase.INTRO
            phaseProgress = 0.0
        }
        followElapsed = 0.0
    }
    companion object {
        /**
         * Maps 0, 0.5 and 1 to 0, 0.5 and 1, with zero slope at both ends. It does not clamp, so
         * callers pass values in 0 to 1.
         */
        fun smoothStep(x: Double): Double = x * x * (3.0 - 2.0 * x)
    }
}
