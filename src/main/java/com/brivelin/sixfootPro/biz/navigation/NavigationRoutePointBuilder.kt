/*
 * Turns raw point candidates into rows of latitude, longitude and altitude, plus a distance along
 * the route. Candidates with non-finite or out-of-range coordinates are dropped first. If the
 * recorded distances look usable, rows are sorted by those distances and keep them. Otherwise
 * distances are accumulated with the haversine formula in input order, and points that repeat the
 * previous position are skipped.
 */
package com.brivelin.sixfootPro.biz.navigation

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object NavigationRoutePointBuilder {
    private const val EARTH_RADIUS = 6371000.0

    fun build(candidates: List<NavigationPointCandidate>): ArrayList<ArrayList<Double>> {
        val valid = candidates.filter(::isValid)
        if (valid.isEmpty()) return arrayListOf()

        // The recorded-distance branch keeps repeated positions, unlike the loop below.
        if (needsReordering(valid)) {
            return valid.sortedBy { it.distance }.mapTo(arrayListOf()) {
                pointArray(it, it.distance)
            }
        }

        // Accumulate distances along the route, skipping repeated positions.
        var cumulativeDistance = 0.0
        var previous: NavigationPointCandidate? = null
        val result = arrayListOf<ArrayList<Double>>()
        for (point in valid) {
            val prior = previous
            // Only consecutive repeats are skipped. A point that returns to an earlier,
            // non-adjacent position still adds distance.
            if (prior != null && isSamePosition(point, prior)) continue
            if (prior != null) {
                cumulativeDistance += haversineDistance(prior, point)
            }
            result.add(pointArray(point, cumulativeDistance))
            previous = point
        }
        return result
    }

    private fun isValid(point: NavigationPointCandidate): Boolean =
        !point.latitude.isInfinite() && !point.latitude.isNaN() &&
            !point.longitude.isInfinite() && !point.longitude.isNaN() &&
            point.latitude in -90.0..90.0 &&
            point.longitude in -180.0..180.0

    private fun pointArray(point: NavigationPointCandidate, distance: Double): ArrayList<Double> =
        arrayListOf(point.latitude, point.longitude, point.altitude, distance)

    private fun isSamePosition(left: NavigationPointCandidate, right: NavigationPointCandidate): Boolean =
        left.latitude == right.latitude && left.longitude == right.longitude

    // True when the recorded distances are usable and the points are either out of time order
    // or their distances never decrease.
    private fun needsReordering(points: List<NavigationPointCandidate>): Boolean {
        // Any negative, NaN or infinite distance forces the haversine path.
        if (!points.all { it.distance.isFinite() && it.distance >= 0.0 }) return false
        val distanceSpan = points.maxOf { it.distance } - points.minOf { it.distance }
        // All-equal distances, such as every point at 0, carry no ordering information.
        if (distanceSpan <= 0.0) return false
        // Example: times 0, 10, 5 trigger reordering because the times are out of order. Times 0,
        // 10, 20 with distances 0, 50, 120 trigger it because the distances never drop. Distances
        // 0, 50, 30 in time order do not, so haversine distances are used.
        return points.zipWithNext().any { (previous, next) -> next.time < previous.time } ||
            !points.zipWithNext().any { (previous, next) -> next.distance < previous.distance }
    }

    private fun haversineDistance(
        left: NavigationPointCandidate,
        right: NavigationPointCandidate
    ): Double {
        val leftLat = Math.toRadians(left.latitude)
        val rightLat = Math.toRadians(right.latitude)
        val deltaLat = rightLat - leftLat
        val deltaLng = Math.toRadians(right.longitude - left.longitude)
        val sinLat = sin(deltaLat / 2)
        val sinLng = sin(deltaLng / 2)
        val a = sinLat * sinLat +
            cos(leftLat) * cos(rightLat) * sinLng * sinLng
        // Clamping stops rounding from pushing a above 1, which would make asin return NaN. A
        // 0.001 degree latitude step gives about 111 m.
        return 2 * EARTH_RADIUS * asin(sqrt(a.coerceIn(0.0, 1.0)))
    }
}
