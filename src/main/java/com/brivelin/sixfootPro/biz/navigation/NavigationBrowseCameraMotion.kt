/*
 * Computes how far a map camera should shift so a user location moves back inside a viewport's
 * inner zone, which is inset by 20% of the width and height on each side. computeCorrection
 * measures the overshoot on each axis and scales it by a frame-rate independent damping factor. It
 * only returns the offset and keeps no state between calls.
 */
package com.brivelin.sixfootPro.biz.navigation

import kotlin.math.abs
import kotlin.math.exp

object NavigationBrowseCameraMotion {
    private const val DAMPING_TIMESTEP_SECONDS = 0.12f
    private const val VIEW_BOUNDS_PADDING_RATIO = 0.2f

    data class Viewport(
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float,
    ) {
        val width: Float get() = right - left
        val height: Float get() = bottom - top
    }

    fun computeCorrection(
        userLocationX: Float,
        userLocationY: Float,
        viewport: Viewport,
        deltaTimeSeconds: Float,
    ): Pair<Float, Float> {
        if (viewport.width <= 0f || viewport.height <= 0f) return 0f to 0f
        if (userLocationX.isInfinite() || userLocationX.isNaN()) return 0f to 0f
        if (userLocationY.isInfinite() || userLocationY.isNaN()) return 0f to 0f

        val paddingX = viewport.width * VIEW_BOUNDS_PADDING_RATIO
        val paddingY = viewport.height * VIEW_BOUNDS_PADDING_RATIO
        // Zero while the point lies inside the inner zone, otherwise the signed overshoot: in a
        // 0..100 viewport the zone is 20..80, so x = 90 gives 10.
        val pushBackX = userLocationX - userLocationX.coerceIn(
            viewport.left + paddingX,
            viewport.right - paddingX,
        )
        val pushBackY = userLocationY - userLocationY.coerceIn(
            viewport.top + paddingY,
            viewport.bottom - paddingY,
        )

        // Frame-rate independent exponential damping.
        val timestepSeconds = deltaTimeSeconds.coerceIn(0.001f, 0.05f)
        // With the timestep capped at 0.05 s the ratio is 1 − e^(−0.05/0.12) ≈ 0.34, so an
        // overshoot of 10 becomes about 3.4.
        val correctionRatio =
            1f - exp(-timestepSeconds / DAMPING_TIMESTEP_SECONDS)

        return applyDamping(correctionRatio, pushBackX) to applyDamping(correctionRatio, pushBackY)
    }

    // Offsets under one unit are applied in full; larger ones are damped.
    private fun applyDamping(damping: Float, value: Float): Float {
        return if (abs(value) < 1f) value else value * damping
    }
}
