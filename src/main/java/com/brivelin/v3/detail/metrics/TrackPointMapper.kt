/*
 * Converts waypoint rows into `TrackPointUi`, reading column 0 as time, 1 and 2 as coordinates, 3
 * as altitude, 4 as speed, 5 as distance and 6 as flag. It first infers from the data whether
 * times are seconds or milliseconds and whether distances are kilometres or metres. A single pass
 * then builds the points and fills in missing distances from coordinates. `checkCancellation` runs
 * once per row, so a caller can abort by throwing from it.
 */
package com.brivelin.v3.detail.metrics

import androidx.compose.runtime.internal.StabilityInferred
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import kotlin.math.abs
import kotlin.math.floor

@StabilityInferred(parameters = 1)
object TrackPointMapper {
    /**
     * No-op default, so callers without cancellation need not pass anything.
     */
    private fun noCancellation() = Unit

    fun toTrackPoints(
        points: ResponseWayPoints,
        totalDistance: Float,
        checkCancellation: () -> Unit = ::noCancellation,
    ): List<TrackPointUi> {
        val data = points.data.orEmpty()
        if (data.isEmpty()) return emptyList()

        // Timestamps below 1e12 are taken as seconds and scaled to milliseconds
        val rawTimes = data.take(5).mapNotNull { it.getOrNull(0) }.filter { it > 0.0 }
        val maxRawTime = rawTimes.maxOrNull() ?: 0.0
        val timeToMs = if (maxRawTime > 0.0 && maxRawTime < 1_000_000_000_000.0) 1000.0 else 1.0

        // Small fractional distances with small increments are taken as kilometres
        val rawDistances = data.mapNotNull { it.getOrNull(5) }.filter { !it.isInfinite() && !it.isNaN() && it >= 0.0 }
        val maxRawDistance = rawDistances.maxOrNull() ?: 0.0
        val distanceToMeters = if (maxRawDistance > 0.0 && maxRawDistance < 500.0 && rawDistances.size > 1) {
            val increments = rawDistances.zipWithNext { a, b -> b - a }.filter { it > 0.0 }
            val meanIncrement = if (increments.isNotEmpty()) increments.average() else 0.0
            val hasFractionalDistance = rawDistances.any { abs(it - floor(it)) > 0.001 }
            // For example, distances 0.0, 0.12 and 0.25 have a max of 0.25, fractional parts and a
            // mean increment of 0.125, so they are scaled by 1000 to 0, 120 and 250 m.
            if (hasFractionalDistance && meanIncrement > 0.0 && meanIncrement < 0.5) 1000.0 else 1.0
        } else {
            1.0
        }

        val mappedPoints = ArrayList<TrackPointUi>(data.size)
        // A coordinate of 0.0 counts as missing, so it never feeds the haversine fallback.
        var previousLat = 0.0
        var previousLon = 0.0
        var distanceMeters = 0f
        var hasPrevious = false

        data.forEach { row ->
            checkCancellation()
            // Short rows are skipped without updating the previous point or the running distance.
            if (row.size < 6) return@forEach
            val lat = row.getOrNull(1) ?: 0.0
            val lon = row.getOrNull(2) ?: 0.0
            val mappedDistance = ((row.getOrNull(5) ?: 0.0) * distanceToMeters).toFloat()
            // The first point starts at zero; missing distances are accumulated from coordinates
            distanceMeters = when {
                (mappedDistance == 0f || mappedDistance.isInfinite() || mappedDistance.isNaN()) &&
                    hasPrevious && lat != 0.0 && lon != 0.0 && previousLat != 0.0 && previousLon != 0.0 -> {
                    // Adds the coordinate distance from `GeoMath.haversineDistance` to the running
                    // total when the row's own distance is zero or not finite.
                    distanceMeters + GeoMath.haversineDistance(previousLat, previousLon, lat, lon)
                }
                !hasPrevious -> {
                    // The first kept row always gets 0, even when its column 5 value is nonzero.
                    0f
                }
                else -> {
                    // Otherwise the scaled column value replaces the running total. This includes
                    // 0 when coordinates are missing.
                    mappedDistance
                }
            }
            hasPrevious = true
            previousLat = lat
            previousLon = lon

            // For example, 1.7e9 seconds × 1000 gives 1.7e12 ms, and `timeSeconds` then truncates
            // that back by integer division.
            val timeMillis = ((row.getOrNull(0) ?: 0.0) * timeToMs).toLong()
            mappedPoints.add(
                TrackPointUi(
                    timeSeconds = timeMillis / 1000,
                    latitude = lat,
                    longitude = lon,
                    altitudeMeters = (row.getOrNull(3) ?: 0.0).toFloat(),
                    speedKmh = (row.getOrNull(4) ?: 0.0).toFloat(),
                    distanceMeters = distanceMeters,
                    timeMillis = timeMillis,
                    flag = (row.getOrNull(6) ?: 0.0).toInt(),
                )
            )
        }
        return mappedPoints
    }
}
