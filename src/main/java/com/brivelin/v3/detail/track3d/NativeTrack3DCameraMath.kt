package com.brivelin.v3.detail.track3d

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.tan

internal object NativeTrack3DCameraMath {
    /** Limit the follow distance by the turn ahead and by how far the heading lags its target. */
    fun computeZoomDistance(curvature: Double, gradient: Double, tier: Int): Double {
        val turn = abs(curvature)
        // Curvature at or below 1 sets no limit. A curvature of 4 limits the distance to 120.
        val speedLimit = if (turn > 1.0) 480.0 / turn else Double.POSITIVE_INFINITY
        val egoBaseZoomDistance = 240.0 * tier
        val egoMagnifiedZoomDistance = 24.0
        // Gradients up to 30 set no limit. From 30 to 90 the limit eases from 240 * tier down to
        // 24. For example, gradient 60 at tier 1 gives 240 - 216 * 0.5 = 132.
        val gradientLimit =
            if (gradient <= 30.0) {
                Double.POSITIVE_INFINITY
            } else {
                egoBaseZoomDistance +
                    (egoMagnifiedZoomDistance - egoBaseZoomDistance) *
                    NativeTrack3DPlayback.smoothStep(
                        ((gradient - 30.0) / 60.0).coerceIn(0.0, 1.0)
                    )
            }
        // Can be positive infinity when neither limit applies.
        return minOf(speedLimit, gradientLimit)
    }

    /** Estimate how much visible route ahead satisfies the requested occupied-screen fraction. */
    fun estimateLookAhead(
        currentX: Double,
        laterX: Double,
        speed: Double,
        targetOccupancy: Double
    ): Double {
        // Throws IllegalArgumentException outside (0, 1]. Zero is excluded because it is a divisor
        // below.
        require(targetOccupancy > 0.0 && targetOccupancy <= 1.0)
        val headwayScreenFraction = 0.12
        val maxLookaheadPx = 35.0
        // For example, speed 500 at occupancy 0.5 gives 30, under the 35 cap.
        val maxMotion = min(
            maxLookaheadPx,
            speed * targetOccupancy * headwayScreenFraction
        )
        return (laterX - currentX + maxMotion) / targetOccupancy
    }

    /** Pick a camera distance that fits the rotated route bounds on screen. */
    fun computeViewRange(
        horizontalRoadSpan: Double,
        verticalRoadSpan: Double,
        aspect: Double,
        heading: Double
    ): Double {
        val headingRadians = Math.toRadians(heading)
        // Width of the route bounds after rotating them by the heading in degrees. At 90° it
        // equals verticalRoadSpan.
        val horizontalCoverage =
            horizontalRoadSpan * abs(cos(headingRadians)) +
            verticalRoadSpan * abs(sin(headingRadians))
        val horizontalZoomDistance = horizontalCoverage * 1.35
        val verticalCoverage =
            horizontalRoadSpan * abs(sin(headingRadians)) +
            verticalRoadSpan * abs(cos(headingRadians))
        val verticalZoomDistance = verticalCoverage / aspect * 1.3
        // For example, spans 1000 by 500, aspect 0.5 and heading 0 give max(1350, 1300) = 1350,
        // above the 1200 floor.
        val closeZoomFloor = 1200.0
        return max(horizontalZoomDistance, verticalZoomDistance).coerceAtLeast(closeZoomFloor)
    }

    /** Estimate how a tilted pitch offsets the camera so the route stays visible. */
    fun computeCameraOffset(pitch: Double, cameraHeight: Double, targetDistance: Double): Double {
        // Capping the angle at 85° keeps tan finite. With no added angle and a positive height
        // this equals pitch, so the result is 0.
        val horizontalOffset =
            cameraHeight * tan(
                (atan2(pitch, cameraHeight) + Math.toRadians(NativeTrack3DRoute.normalizeLongitude(targetDistance)))
                    .coerceAtMost(Math.toRadians(85.0))
            )
        return horizontalOffset - pitch
    }

    /** Estimate whether the camera should snap when the phase or section changes. */
    fun shouldRecenter(
        lastPhase: NativeTrack3DPhase?,
        current: NativeTrack3DPhase,
        sectionChanged: Boolean,
        seekChanged: Boolean
    ): Boolean =
        lastPhase == null || sectionChanged || current == NativeTrack3DPhase.SEEK && seekChanged
}
