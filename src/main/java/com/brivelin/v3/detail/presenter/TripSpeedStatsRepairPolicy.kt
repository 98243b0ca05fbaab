/*
 * Turns the latest m/s speed readings into a rounded km/h update, or null when nothing should
 * change. Values are compared as four-decimal strings, and the update's m/s fields are derived
 * back from those strings.
 */
package com.brivelin.v3.detail.presenter

import java.util.Locale

object TripSpeedStatsRepairPolicy {
    const val SPEED_DECIMAL_PLACES = 4
    const val KMH_PER_MPS = 3.6

    fun buildSpeedStatsUpdate(
        skip: Boolean,
        aggregateGeneration: Long,
        aggregateTripId: Long,
        latestSpeedMaxMps: Float?,
        latestSpeedAverageMps: Float?,
        currentSpeedMaxKmh: Float,
        currentSpeedAverageKmh: Float,
    ): TripSpeedStatsUpdate? {
        // Requires a positive generation equal to the trip id.
        if (skip || aggregateGeneration <= 0L || aggregateTripId != aggregateGeneration) return null

        val speedMaxMps = latestSpeedMaxMps?.takeIf { it.isFinite() && it > 0f } ?: return null
        val averageSpeedMps = latestSpeedAverageMps?.takeIf { it.isFinite() && it > 0f } ?: return null

        val speedMaxKmhValue = formatSpeed(speedMaxMps * KMH_PER_MPS)
        val averageSpeedKmhValue = formatSpeed(averageSpeedMps * KMH_PER_MPS)
        // Example: 10 m/s gives "36.0000"; a current max of 36.00001 formats the same, so matching
        // averages mean no update.
        if (
            currentSpeedMaxKmh.isFinite() &&
            currentSpeedAverageKmh.isFinite() &&
            formatSpeed(currentSpeedMaxKmh.toDouble()) == speedMaxKmhValue &&
            formatSpeed(currentSpeedAverageKmh.toDouble()) == averageSpeedKmhValue
        ) {
            return null
        }

        return TripSpeedStatsUpdate(
            speedMaxMps = (speedMaxKmhValue.toDouble() / KMH_PER_MPS).toFloat(),
            averageSpeedMps = (averageSpeedKmhValue.toDouble() / KMH_PER_MPS).toFloat(),
            speedMaxKmh = speedMaxKmhValue,
            averageSpeedKmh = averageSpeedKmhValue,
        )
    }

    /**
     * Locale.US keeps the decimal point fixed, so string comparisons ignore device locale.
     */
    fun formatSpeed(speedKmh: Double): String = String.format(Locale.US, "%.4f", speedKmh)
}
