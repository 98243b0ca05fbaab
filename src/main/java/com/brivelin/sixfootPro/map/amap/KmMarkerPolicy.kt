/*
 * Chooses the kilometre spacing for distance markers along a route and formats their labels.
 * intervalKm spreads the route over at most MAX_MARKER_COUNT slots and rounds the spacing up to a
 * 1/2/5-style step. markerCount then counts whole intervals at that spacing. NaN, infinite or
 * non-positive lengths give a spacing of 1 and no markers.
 */
package com.brivelin.sixfootPro.map.amap

import java.util.Locale
import kotlin.math.ceil

object KmMarkerPolicy {

    const val MAX_MARKER_COUNT = 50

    private const val METERS_PER_KM = 1000.0

    /**
     * Kilometre spacing between markers, chosen so that no more than [MAX_MARKER_COUNT] markers are placed.
     */
    fun intervalKm(targetPolylineTotalMeters: Float): Int {
        if (targetPolylineTotalMeters.isInfinite() ||
            targetPolylineTotalMeters.isNaN() ||
            targetPolylineTotalMeters <= 0f
        ) {
            return 1
        }

        // For 120000 m this is ceil(120 / 50) = 3, which rounds up to a spacing of 5 km. For
        // 600000 m it is 12, which rounds up to 20 km.
        val rawInterval = ceil(targetPolylineTotalMeters / METERS_PER_KM / MAX_MARKER_COUNT)
            .coerceAtLeast(1.0)

        return ceilToNiceInterval(rawInterval)
    }

    fun markerCount(targetPolylineTotalMeters: Float): Int {
        if (targetPolylineTotalMeters.isInfinite() ||
            targetPolylineTotalMeters.isNaN() ||
            targetPolylineTotalMeters <= 0f
        ) {
            return 0
        }

        val intervalKm = intervalKm(targetPolylineTotalMeters)
        // Truncation drops the last partial interval, so 120 km at 5 km gives 24 markers.
        return (targetPolylineTotalMeters / METERS_PER_KM / intervalKm).toInt()
    }

    fun formatLabel(km: Int): String {
        // Labels from 1000 up use a k suffix, so 2000 gives "2k" and 1500 gives "1.5k". Locale.US
        // keeps the decimal point from becoming a comma.
        if (km < 1000) return km.toString()
        val value = km / 1000.0
        return if (km % 1000 == 0) {
            "${km / 1000}k"
        } else {
            String.format(Locale.US, "%.1f", value) + "k"
        }
    }

    /** Smallest 1/2/5-style multiple of a power of ten that is >= raw. */
    private fun ceilToNiceInterval(raw: Double): Int {
        var magnitude = 1.0
        while (raw > magnitude * 5.0) {
            magnitude *= 10.0
        }
        while (raw <= magnitude / 10.0 && magnitude > 1.0) {
            magnitude /= 10.0
        }
        val scaled = raw / magnitude
        val step = when {
            scaled <= 1.0 -> 1.0
            scaled <= 2.0 -> 2.0
            scaled <= 5.0 -> 5.0
            else -> 10.0
        }
        return (step * magnitude).toInt().coerceAtLeast(1)
    }
}
