/*
 * Picks the track position to attach to a photo. When the photo has usable coordinates, every
 * track point and every segment between consecutive points is projected onto a flat plane in
 * metres centred on the photo. The nearest vertex or nearest point on a segment wins if it lies
 * within GPS_DISTANCE_LIMIT_METERS. Otherwise the photo time selects the earliest track point at
 * or after it, and failing that the last point in the list is returned.
 */
package com.brivelin.sixfootPro.utils

import kotlin.math.cos
import kotlin.math.hypot

object PhotoFootprintLocationResolver {

    const val GPS_DISTANCE_LIMIT_METERS = 100.0

    data class Point(
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val time: Long,
        val distance: Float,
        val accuracy: Float = 0f,
        val bearing: Float = 0f,
        val flag: Double = 0.0
    )

    fun resolve(
        photoLatitude: Double,
        photoLongitude: Double,
        photoAltitude: Double,
        photoTime: Long,
        trackStartTime: Long,
        points: List<Point>
    ): Point? {
        val lastPoint = points.lastOrNull() ?: return null
        if (validCoordinate(photoLatitude, photoLongitude)) {
            // Shrinks longitude differences by cos(latitude) so east-west and north-south metres
            // match near the photo; at 60° one degree of longitude counts half as much as at the
            // equator.
            val scaleLongitude = cos(Math.toRadians(photoLatitude))
            var closestDistance = Double.POSITIVE_INFINITY
            var closestPoint: Point? = null
            for (i in points.indices) {
                val point = points[i]
                if (!validCoordinate(point.latitude, point.longitude)) continue
                val pointPosition = projectedPosition(photoLatitude, photoLongitude, scaleLongitude, point)
                val pointDistance = hypot(pointPosition.first, pointPosition.second)
                if (pointDistance < closestDistance) {
                    closestDistance = pointDistance
                    closestPoint = point
                }
                val previous = points.getOrNull(i - 1) ?: continue
                // A point with flag 2.0 is not joined to the point before it, so that pair forms
                // no segment.
                if (point.flag == 2.0 || !validCoordinate(previous.latitude, previous.longitude)) continue
                val previousPosition = projectedPosition(photoLatitude, photoLongitude, scaleLongitude, previous)
                val edgeX = pointPosition.first - previousPosition.first
                val edgeY = pointPosition.second - previousPosition.second
                val edgeLengthSquared = edgeX * edgeX + edgeY * edgeY
                if (edgeLengthSquared == 0.0) continue
                // Fraction along the segment where the perpendicular from the photo at the origin
                // lands, clamped to the ends. Example: previous at (-30, 10) and point at (10, 10)
                // give edge (40, 0), ratio 1200 / 1600 = 0.75, and a distance of 10 m.
                val ratio = (
                    -(
                        previousPosition.first * edgeX +
                            previousPosition.second * edgeY
                        ) / edgeLengthSquared
                    ).coerceIn(0.0, 1.0)
                val lineDistance = hypot(
                    previousPosition.first + ratio * edgeX,
                    previousPosition.second + ratio * edgeY
                )
                // Strict less-than keeps the earlier candidate on ties; a segment match replaces
                // the vertex with an interpolated point.
                if (lineDistance < closestDistance) {
                    closestDistance = lineDistance
                    closestPoint = interpolate(previous, point, ratio)
                }
            }
            if (closestDistance <= GPS_DISTANCE_LIMIT_METERS) {
                val point = closestPoint ?: return null
                // A positive photo time overrides the matched time, while the position fields come
                // from the track.
                return point.copy(
                    time = if (photoTime > 0L) photoTime else point.time
                )
            }
        }
        /**
         * The time fallback applies only inside the track's time span. For example, a photo at 50
         * with points at 40, 60 and 80 returns the point at 60.
         */
        if (photoTime > 0L && photoTime >= trackStartTime && photoTime <= lastPoint.time) {
            points.filter { it.time >= photoTime }.minByOrNull { it.time }?.let { return it }
        }
        return lastPoint
    }

    /**
     * Linear blend of each field at ratio; flag is kept from start.
     */
    private fun interpolate(start: Point, end: Point, ratio: Double): Point {
        val floatRatio = ratio.toFloat()
        return start.copy(
            latitude = start.latitude + (end.latitude - start.latitude) * ratio,
            longitude = start.longitude + (end.longitude - start.longitude) * ratio,
            altitude = start.altitude + (end.altitude - start.altitude) * ratio,
            time = start.time + ((end.time - start.time) * ratio).toLong(),
            distance = start.distance + (end.distance - start.distance) * floatRatio,
            accuracy = start.accuracy + (end.accuracy - start.accuracy) * floatRatio,
            bearing = start.bearing + (end.bearing - start.bearing) * floatRatio
        )
    }

    private fun projectedPosition(
        photoLatitude: Double,
        photoLongitude: Double,
        scaleLongitude: Double,
        point: Point
    ): Pair<Double, Double> {
        // Flat approximation with the photo at (0, 0), x pointing east and y north, using 6378137
        // m as the radius.
        val x = Math.toRadians(point.longitude - photoLongitude) *
            6378137.0 *
            scaleLongitude
        val y = Math.toRadians(point.latitude - photoLatitude) *
            6378137.0
        return x to y
    }

    private fun validCoordinate(latitude: Double, longitude: Double): Boolean {
        // Rejects NaN, infinities, out-of-range values and exactly (0, 0).
        return !latitude.isInfinite() &&
            !latitude.isNaN() &&
            !longitude.isInfinite() &&
            !longitude.isNaN() &&
            latitude in -90.0..90.0 &&
            longitude in -180.0..180.0 &&
            (latitude != 0.0 || longitude != 0.0)
    }

}
