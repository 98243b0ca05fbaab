/*
 * Turns the climb, descent and flat distances of a field source into a kilometre breakdown, and
 * splits a breakdown into percentage shares of its total.
 */
package com.brivelin.v3.detail.metrics

import com.brivelin.v3.detail.model.TrackDetailFieldSource

object TrackDetailClimbBreakdownResolver {

    fun createBreakdown(source: TrackDetailFieldSource?): ClimbDistanceBreakdown? {
        if (source == null) return null

        // Any one leg that is missing, negative, NaN or infinite drops the whole breakdown instead
        // of giving a partial one.
        val climb = validOrNull(source.climbDistanceMeters) ?: return null
        val descent = validOrNull(source.descentDistanceMeters) ?: return null
        val flat = validOrNull(source.flatDistanceMeters) ?: return null
        val totalMeters = climb + descent + flat
        // A zero total is rejected, such as all three legs at 0 m, and large finite legs can still
        // sum to infinity.
        if (totalMeters.isInfinite() || totalMeters.isNaN() || totalMeters <= 0f) return null

        return ClimbDistanceBreakdown(
            climb / 1000f,
            descent / 1000f,
            flat / 1000f
        )
    }

    fun toPercentages(breakdown: ClimbDistanceBreakdown): Triple<Float, Float, Float> {
        val total = breakdown.readClimbKm() + breakdown.readDescentKm() + breakdown.readFlatKm()
        // Falls back to 0, 0 and 100, putting the whole share in flat.
        if (total.isInfinite() || total.isNaN() || total <= 0f) {
            return Triple(0f, 0f, 100f)
        }
        return Triple(
            breakdown.readClimbKm() / total * 100f,
            breakdown.readDescentKm() / total * 100f,
            breakdown.readFlatKm() / total * 100f
        )
    }

    /**
     * Zero passes as valid; only null, negative and non-finite values become null.
     */
    fun validOrNull(value: Float?): Float? {
        if (value == null || value.isInfinite() || value.isNaN() || value < 0f) {
            return null
        }
        return value
    }
}
