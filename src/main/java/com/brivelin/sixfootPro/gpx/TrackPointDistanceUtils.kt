/*
 * Produces cumulative along-track distances in meters, either by summing Haversine legs between
 * points or by taking the distance column of way-point arrays. Provided columns are unit-guessed
 * (meters or kilometres), checked to be non-decreasing, and optionally stretched to a provided
 * total length. Any invalid or missing column falls back to coordinates. Points flagged as
 * anything but normal add no distance.
 */
package com.brivelin.sixfootPro.gpx

import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.utils.Haversine
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max

internal object TrackPointDistanceUtils {
    private const val LAT_INDEX = 1
    private const val LON_INDEX = 2
    private const val DISTANCE_INDEX = 5
    private const val FLAG_INDEX = 6
    private const val FLAG_NORMAL = 0
    private const val METERS_PER_KILOMETER = 1000.0
    private const val MIN_PROVIDED_DISTANCE = 50f
    private const val MIN_SCALE_RATIO = 0.15f
    private const val MAX_SCALE_RATIO = 6.0f
    private const val MONOTONIC_TOLERANCE = 0.01
    const val DISTANCE_KEY = "point_distance_meters"
    const val FLAG_KEY = "point_flag"

    /**
     * Rescales cumulative distances so that the last value matches [providedLengthMeters],
     * as long as the provided length is valid (at least [MIN_PROVIDED_DISTANCE]) and the
     * ratio lies within [MIN_SCALE_RATIO]..[MAX_SCALE_RATIO].
     */
    private fun rescaleDistances(
        distancesM: List<Float>,
        providedLengthMeters: Float,
    ): List<Float> {
        val computed = distancesM.lastOrNull() ?: return distancesM
        if (computed.isInfinite() || computed.isNaN() || computed <= 0f) return distancesM
        if (providedLengthMeters.isInfinite() || providedLengthMeters.isNaN() || providedLengthMeters < MIN_PROVIDED_DISTANCE) {
            return distancesM
        }

        // Example: computed 1000 m and provided 1200 m give ratio 1.2, so every value is
        // multiplied by 1.2; provided 8000 m gives ratio 8, outside the range, and the list is
        // returned unchanged.
        val ratio = providedLengthMeters / computed
        return if (ratio in MIN_SCALE_RATIO..MAX_SCALE_RATIO) {
            distancesM.map { it * ratio }
        } else {
            distancesM
        }
    }

    /**
     * Overwrites each point's distance field in place with its cumulative meters as a Float.
     */
    fun applyCumulativeDistances(points: List<RMGpsPointTable>) {
        if (points.isEmpty()) return
        val cumulativeDistances = computeCumulativeDistances(points)

        points.forEachIndexed { index, point ->
            point.distance = cumulativeDistances.getOrElse(index) { 0.0 }.toFloat()
        }
    }

    fun computeCumulativeDistances(points: List<RMGpsPointTable>): List<Double> {
        if (points.isEmpty()) return emptyList()

        val result = ArrayList<Double>(points.size)
        result.add(0.0)
        var total = 0.0

        for (i in 1 until points.size) {
            val prev = points[i - 1]
            val curr = points[i]
            // A flagged point repeats the previous total, so the leg leading into it is dropped;
            // Haversine's result is treated as kilometres. Example: flags [0,0,1,0] with 100 m
            // legs give [0,100,100,200].
            if (curr.flag == FLAG_NORMAL.toDouble()) {
                val segmentKm = Haversine.distance(
                    prev.latitude,
                    prev.longitude,
                    curr.latitude,
                    curr.longitude,
                )
                total += (segmentKm * METERS_PER_KILOMETER).coerceAtLeast(0.0)
                result.add(total)
            } else {
                result.add(total)
            }
        }

        return result
    }

    private fun distancesFromCoordinates(
        coordinates: List<DoubleArray>,
        providedLengthMeters: Float,
    ): List<Float> {
        // Each array must reach the longitude slot; index 0 is never read and the flag slot is
        // optional, counting as normal. A non-finite leg, or a zero total such as all points equal
        // or all flagged, yields an empty list.
        if (coordinates.any { it.size <= LON_INDEX }) return emptyList()

        val distancesM = ArrayList<Float>(coordinates.size)
        var total = 0.0
        distancesM.add(0f)

        for (i in 1 until coordinates.size) {
            val prev = coordinates[i - 1]
            val curr = coordinates[i]
            val currentFlag = curr.getOrNull(FLAG_INDEX) ?: FLAG_NORMAL.toDouble()
            if (currentFlag == FLAG_NORMAL.toDouble()) {
                val segmentM = Haversine.distance(
                    prev[LAT_INDEX],
                    prev[LON_INDEX],
                    curr[LAT_INDEX],
                    curr[LON_INDEX],
                ) * METERS_PER_KILOMETER
                if (segmentM.isInfinite() || segmentM.isNaN()) {
                    return emptyList()
                }
                total += segmentM.coerceAtLeast(0.0)
            }
            distancesM.add(total.toFloat())
        }

        return if (total <= 0.0) {
            emptyList()
        } else {
            rescaleDistances(distancesM, providedLengthMeters)
        }
    }

    fun distancesFromWayPoints(
        response: ResponseWayPoints?,
        providedLengthMeters: Float,
    ): List<Float> {
        // Fewer than two points gives an empty list. The slot-5 column is used only when every
        // array has it, all values are finite and non-negative, and after unit scaling they pass
        // validateProvidedDistances; accepted values are then stretched to the provided length.
        val coordinates = response?.data.orEmpty()
        if (coordinates.size <= 1) return emptyList()

        if (coordinates.any { it.size <= DISTANCE_INDEX }) {
            return distancesFromCoordinates(coordinates, providedLengthMeters)
        }

        val rawDistances = coordinates.map { it[DISTANCE_INDEX] }
        if (rawDistances.any { it.isInfinite() || it.isNaN() || it < 0.0 }) {
            return distancesFromCoordinates(coordinates, providedLengthMeters)
        }

        val unitScale = estimateUnitScale(rawDistances, providedLengthMeters)
        val scaledDistances = rawDistances.map { (it * unitScale).toFloat() }

        return if (validateProvidedDistances(scaledDistances, coordinates.size) != null) {
            rescaleDistances(scaledDistances, providedLengthMeters)
        } else {
            distancesFromCoordinates(coordinates, providedLengthMeters)
        }
    }

    /**
     * Same selection as distancesFromWayPoints, but accepted column values are returned after unit
     * scaling only; the coordinate fallback still rescales.
     */
    fun distancesFromWayPointsUnscaled(
        response: ResponseWayPoints?,
        providedLengthMeters: Float,
    ): List<Float> {
        val coordinates = response?.data.orEmpty()
        if (coordinates.size <= 1) return emptyList()

        if (coordinates.any { it.size <= DISTANCE_INDEX }) {
            return distancesFromCoordinates(coordinates, providedLengthMeters)
        }

        val rawDistances = coordinates.map { it[DISTANCE_INDEX] }
        if (rawDistances.any { it.isInfinite() || it.isNaN() || it < 0.0 }) {
            return distancesFromCoordinates(coordinates, providedLengthMeters)
        }

        val unitScale = estimateUnitScale(rawDistances, providedLengthMeters)
        val scaledDistances = rawDistances.map { (it * unitScale).toFloat() }

        return if (validateProvidedDistances(scaledDistances, coordinates.size) != null) {
            scaledDistances
        } else {
            distancesFromCoordinates(coordinates, providedLengthMeters)
        }
    }

    private fun estimateUnitScale(
        rawDistances: List<Double>,
        providedLengthMeters: Float,
    ): Double {
        val lastRaw = rawDistances.lastOrNull() ?: return 1.0
        if (!providedLengthMeters.isInfinite() &&
            !providedLengthMeters.isNaN() &&
            providedLengthMeters > 0f
        ) {
            val provided = providedLengthMeters.toDouble()
            // Raw values far below the provided length are taken as kilometers.
            if (provided > 1_000.0 && lastRaw > 0.0 && lastRaw < provided / 100.0 &&
                lastRaw <= provided / METERS_PER_KILOMETER * 1.5
            ) {
                return METERS_PER_KILOMETER
            }
            // Example: provided 12000 gives tolerance 600, so a last raw 11900 stays meters;
            // provided 800 with last raw 0.79 gives 790 m, within 50, so kilometres.
            val tolerance = max(50.0, 0.05 * provided)
            val deltaMeters = kotlin.math.abs(lastRaw - provided)
            if (deltaMeters <= tolerance) {
                return 1.0
            }
            val scaledKms = lastRaw * METERS_PER_KILOMETER
            val deltaKms = kotlin.math.abs(scaledKms - provided)
            if (deltaKms <= tolerance) {
                return METERS_PER_KILOMETER
            }
        }

        // Fallback when no provided length matches. Example: [0, 0.12, 0.31, 2.4] ends under 500,
        // has fractions and a smallest rise of 0.12, so it is read as kilometres; [0, 5, 12] has
        // no fractions and stays meters.
        val diffs = rawDistances.zipWithNext { prev, curr -> curr - prev }
        val positiveDeltas = diffs.filter { it > 0.0 }
        val nonInteger = rawDistances.any { abs(it - floor(it)) > 0.001 }

        return if (
            lastRaw < 500.0 &&
            nonInteger &&
            positiveDeltas.isNotEmpty() &&
            positiveDeltas.minOrNull()!! < 0.5
        ) {
            METERS_PER_KILOMETER
        } else {
            1.0
        }
    }

    /**
     * Valid provided values are returned as Doubles, small dips included; otherwise distances come
     * from coordinates. The default reads each point's current distance field.
     */
    fun resolveDistances(
        points: List<RMGpsPointTable>,
        useProvidedDistances: Boolean,
        providedDistancesMeters: List<Number> = points.map { it.distance },
    ): List<Double> {
        if (useProvidedDistances) {
            val provided = validateProvidedDistances(providedDistancesMeters, points.size)
            if (provided != null) return provided
        }
        return computeCumulativeDistances(points)
    }

    private fun validateProvidedDistances(
        distances: List<Number>,
        expectedSize: Int,
    ): List<Double>? {
        // Steps may fall by up to 0.01: 10.0 then 9.995 passes, while 10.0 then 9.98 rejects the
        // whole list.
        if (expectedSize <= 1 || distances.size != expectedSize) return null
        val values = distances.map { it.toDouble() }
        if (values.any { it.isInfinite() || it.isNaN() || it < 0.0 }) return null
        if (values.last() <= values.first()) return null

        val hasNonMonotonic = values
            .zipWithNext()
            .any { (prev, curr) -> curr + MONOTONIC_TOLERANCE < prev }
        return if (hasNonMonotonic) null else values
    }

}
