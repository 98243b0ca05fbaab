/*
 * Eases a heading toward a moving target, with limits on both turn rate and turn acceleration.
 * resolveTarget unwraps each raw target so it lies near the previous target and within 270 of the
 * current heading. update then applies one bounded step per positive, finite time step, or jumps
 * straight to the target when snapping.
 */
package com.brivelin.v3.detail.track3d

import kotlin.math.abs
import kotlin.math.round
import kotlin.math.sqrt

internal class NativeTrack3DHeading(initialHeading: Double) {
    var currentHeading = initialHeading
        private set

    private var targetHeading = initialHeading

    private var angularVelocity = 0.0

    fun headingDistance(rawTarget: Double): Double = abs(resolveTarget(rawTarget) - currentHeading)

    fun resolveTarget(rawTarget: Double): Double {
        // Worked example: if forwardTarget is 400 and current is 10, delta is 390, which exceeds
        // 270. round(390 / 360) = 1, so the result is 40.
        val forwardTarget = targetHeading + NativeTrack3DRoute.angleDifference(targetHeading, rawTarget)
        val delta = forwardTarget - currentHeading
        return if (abs(delta) > 270.0) forwardTarget - round(delta / 360.0) * 360.0 else forwardTarget
    }

    /** Update the stored heading target used for terrain centering and zoom blending. */
    fun update(
        rawTarget: Double,
        deltaTime: Double,
        snap: Boolean = false
    ): Double {
        // A snap clears the velocity, so the next eased step starts from rest.
        if (snap) {
            currentHeading = rawTarget
            targetHeading = rawTarget
            angularVelocity = 0.0
        } else if (!deltaTime.isInfinite() && !deltaTime.isNaN() && deltaTime > 0.0) {
            targetHeading = resolveTarget(rawTarget)
            val remaining = targetHeading - currentHeading
            // The desired rate is 1.8 times the remaining angle, clipped to
            // ±0.8·sqrt(10·|remaining|) and then to ±8. For a remaining angle of 20, that is 36,
            // then 11.3, then 8.
            val desiredVelocity = (remaining * 1.8).coerceIn(
                -sqrt(abs(remaining) * 10.0) * 0.8,
                sqrt(abs(remaining) * 10.0) * 0.8
            ).coerceIn(-MAX_TURN_RATE, MAX_TURN_RATE)
            // Velocity can change by at most 5·dt per step, so with dt 0.1 it changes by at most
            // 0.5.
            angularVelocity += (desiredVelocity - angularVelocity).coerceIn(
                -MAX_TURN_ACCELERATION * deltaTime,
                MAX_TURN_ACCELERATION * deltaTime
            )
            val travel = angularVelocity * deltaTime
            // If this step would reach or pass the target in the same direction, the heading lands
            // exactly on the target and stops, so it never overshoots.
            if (abs(travel) >= abs(remaining) && remaining * travel >= 0.0) {
                currentHeading = targetHeading
                angularVelocity = 0.0
            } else {
                currentHeading += travel
            }
        }
        return currentHeading
    }

    private companion object {
        const val MAX_TURN_RATE = 8.0
        const val MAX_TURN_ACCELERATION = 5.0
    }
}
