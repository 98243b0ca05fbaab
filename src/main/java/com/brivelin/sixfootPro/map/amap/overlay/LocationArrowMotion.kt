/*
 * Moves an arrow by linear interpolation between a start position and a target over a fixed
 * duration, and finds the shorter direction for a rotation. moveTo starts each new leg from the
 * position positionAt reports at that moment, so a change of target mid-leg continues without a
 * jump. reset snaps both ends to one position.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import kotlin.math.abs

internal class LocationArrowMotion {
    private var start = ArrowPosition(0.0, 0.0)
    private var target = ArrowPosition(0.0, 0.0)
    private var startedAtMs = 0L
    private var durationMs = 0L
    private var initialized = false

    fun moveTo(next: ArrowPosition, nowMs: Long, intervalMs: Long): ArrowMotionPlan {
        val current = positionAt(nowMs)
        start = current
        target = next
        startedAtMs = nowMs
        // The duration is 90% of the clamped interval. Examples: 1000 ms gives 900 ms, 100 ms is
        // raised to 250 ms and gives 225 ms, and 10000 ms is capped at 5000 ms and gives 4500 ms.
        durationMs = intervalMs.coerceIn(250L, 5_000L) * 9 / 10
        initialized = true
        return ArrowMotionPlan(current, next, durationMs)
    }

    fun positionAt(nowMs: Long): ArrowPosition {
        // Before the first moveTo or reset, this returns the initial (0, 0) target.
        if (!initialized || durationMs == 0L) return target
        val progress = ((nowMs - startedAtMs).toDouble() / durationMs).coerceIn(0.0, 1.0)
        return ArrowPosition(
            latitude = start.latitude + (target.latitude - start.latitude) * progress,
            longitude = start.longitude + (target.longitude - start.longitude) * progress
        )
    }

    fun reset(position: ArrowPosition) {
        start = position
        target = position
        durationMs = 0L
        initialized = true
    }

    /**
     * Kotlin's % keeps the sign of the dividend, so the result is folded into [-180, 180].
     * Example: from 350 to 10 gives -340 % 360 = -340, plus 360 = 20. Differences under 0.01° are
     * returned as 0.
     */
    fun shortestRotationDelta(from: Float, to: Float): Float {
        var delta = (to - from) % 360f
        if (delta > 180f) {
            delta -= 360f
        }
        if (delta < -180f) {
            delta += 360f
        }
        return if (abs(delta) < 0.01f) 0f else delta
    }
}
