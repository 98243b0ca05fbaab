/*
 * Derives a per-point distance in kilometres for route rows that hold latitude and longitude in
 * degrees, and stores it in column 3. appendDistances either rescales an existing column-3 axis,
 * with selectScale choosing metres or kilometres when the unit is unknown, or falls back to
 * great-circle totals from cumulativeDistances.
 */
package com.brivelin.sixfootPro.biz.navigation

import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.sin
import kotlin.math.sqrt

object NavigationDistanceAxis {
    const val unitKm = "km"
    const val unitMetre = "m"
    private const val earthDiameterMetres = 12_742_000.0

    fun appendDistances(
        rows: List<List<Double>>,
        unit: String = "",
        expectedDistanceKm: Double = 0.0,
    ): ArrayList<ArrayList<Double>> {
        if (rows.isEmpty()) return ArrayList()
        val cumulativeMetres = cumulativeDistances(rows)
        // Column 3 is used only when every row has a finite, non-negative, non-decreasing value that grows overall.
        val usesElapsedTime = rows.all { row -> row.size > 3 && row[3].isFinite() && row[3] >= 0.0 } &&
            rows
                .zipWithNext()
                .all { (previous, current) -> current[3] >= previous[3] } &&
            rows.last()[3] > rows.first()[3]
        val timeOrigin = if (usesElapsedTime) rows.first()[3] else 0.0
        // Any other unit lets selectScale guess, comparing against the measured route length or,
        // when that is zero, expectedDistanceKm.
        val scale = when (unit) {
            unitKm -> 1_000.0
            unitMetre -> 1.0
            else -> selectScale(rows, cumulativeMetres.maxOrNull()?.takeIf { it > 0.0 } ?: expectedDistanceKm)
        }
        return rows.mapIndexedTo(ArrayList()) { index, point ->
            ArrayList(point).apply {
                if (size >= 3) {
                    // Subtracting timeOrigin makes the first row 0, so with scale 1 a column-3
                    // span of 5200 becomes 5.2 km.
                    val distanceKm = if (usesElapsedTime) {
                        (point[3] - timeOrigin) * scale / 1_000.0
                    } else {
                        cumulativeMetres[index] / 1_000.0
                    }
                    // Rows of exactly three entries gain the distance, longer rows have column 3
                    // replaced, and shorter rows are copied unchanged.
                    if (size == 3) add(distanceKm) else set(3, distanceKm)
                }
            }
        }
    }

    /**
     * Returns running totals in metres, starting at 0 for the first row; every row needs at least
     * two entries.
     */
    fun cumulativeDistances(rows: List<List<Double>>): DoubleArray {
        val distances = DoubleArray(rows.size)
        for (index in 1 until rows.size) {
            val previous = rows[index - 1]
            val current = rows[index]
            val lat1 = Math.toRadians(previous[0])
            val lat2 = Math.toRadians(current[0])
            val deltaLat = lat2 - lat1
            val deltaLng = Math.toRadians(current[1] - previous[1])
            // Haversine formula.
            val sinHalfLat = sin(deltaLat / 2.0)
            val sinHalfLng = sin(deltaLng / 2.0)
            val value = sinHalfLat * sinHalfLat +
                cos(lat1) * cos(lat2) * (sinHalfLng * sinHalfLng)
            // Multiplying by the diameter equals 2R·asin(√a); the clamp keeps rounding from
            // pushing asin out of range, and non-finite segments add nothing.
            val segmentMetres = earthDiameterMetres * asin(
                sqrt(value.coerceIn(0.0, 1.0)),
            )
            distances[index] = distances[index - 1] + segmentMetres.takeIf { it.isFinite() }.orZero()
        }
        return distances
    }

    fun selectScale(
        rows: List<List<Double>>,
        expectedDistanceKm: Double,
    ): Double {
        val axisSpan = (rows.lastOrNull()?.getOrNull(3) ?: 0.0) -
            (rows.firstOrNull()?.getOrNull(3) ?: 0.0)
        if (axisSpan <= 0.0 || !axisSpan.isFinite()) return 1_000.0
        val expectedMetres = expectedDistanceKm
            .takeIf { it.isFinite() && it > 0.0 }
            ?: cumulativeDistances(rows).maxOrNull()?.takeIf { it > 0.0 }
            ?: return 1_000.0
        // Picks the reading whose span sits closer to the expected length on a log scale: a span
        // of 5.2 against 5000 gives about 6.87 for metres and 0.04 for kilometres, so 1000 is
        // returned.
        val metreScoreDifference = abs(ln(axisSpan / expectedMetres))
        val kilometreScoreDifference = abs(ln((axisSpan * 1_000.0) / expectedMetres))
        return if (metreScoreDifference <= kilometreScoreDifference) 1.0 else 1_000.0
    }

    fun Double?.orZero(): Double = this ?: 0.0
}
