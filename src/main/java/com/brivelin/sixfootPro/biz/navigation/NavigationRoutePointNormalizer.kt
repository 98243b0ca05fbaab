/*
 * Orders recorded route points by time and turns them into rows of latitude, longitude, altitude
 * and distance, with the flag appended when present. Recorded distances are kept when they rise
 * across the route within a small tolerance. Otherwise the distances come from
 * NavigationDistanceAxis, computed from the coordinates alone.
 */
package com.brivelin.sixfootPro.biz.navigation

object NavigationRoutePointNormalizer {
    // Allowed drop between consecutive recorded distances.
    private const val TOLERANCE = 0.01

    fun normalize(points: List<NavigationRoutePoint>): ArrayList<ArrayList<Double>> {
        if (points.isEmpty()) return arrayListOf()
        // Using the original index as a tiebreak keeps points with equal times in their input
        // order.
        val ordered = points.withIndex()
            .sortedWith(compareBy<IndexedValue<NavigationRoutePoint>> { it.value.time }.thenBy { it.index })
            .map { it.value }
        if (isDistanceIncreasing(ordered)) {
            return ArrayList(ordered.map { it.toRow(it.distance) })
        }
        return withAxisDistances(ordered)
    }

    private fun isDistanceIncreasing(points: List<NavigationRoutePoint>): Boolean {
        if (points.size < 2 || !points.all { it.distance.isFinite() && it.distance >= 0.0 }) return false
        // Example: 100.0 followed by 99.995 passes, since 99.995 + 0.01 >= 100.0, while a drop to
        // 99.98 fails.
        if (!points.zipWithNext().all { (left, right) -> right.distance + TOLERANCE >= left.distance }) return false
        // Distances that stay flat overall, such as all zero, are rejected.
        return points.last().distance > points.first().distance
    }

    private fun withAxisDistances(points: List<NavigationRoutePoint>): ArrayList<ArrayList<Double>> {
        val distances = NavigationDistanceAxis.cumulativeDistances(points.map { listOf(it.latitude, it.longitude) })
        // The distance list is read by the same index as the time-ordered points.
        return ArrayList(points.mapIndexed { index, point -> point.toRow(distances[index]) })
    }

    private fun NavigationRoutePoint.toRow(distance: Double): ArrayList<Double> {
        val row = arrayListOf(latitude, longitude, altitude, distance)
        flag?.let { row.add(it) }
        return row
    }
}
