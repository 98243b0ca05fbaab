/*
 * Runs hit tests against a longitude/latitude area made of an outer ring and holes. The rings are
 * projected once at construction, so contains only runs an even-odd test per ring. isNearOuterEdge
 * measures pixel distance to the outer ring's edges through a caller-supplied projection, and a
 * padded degree box rejects distant edges before projecting.
 */
package com.brivelin.sixfootPro.biz.marker.map

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

class MarkerMapAreaHitIndex(
    val outer: List<MarkerCoordinate>,
    holes: List<List<MarkerCoordinate>>,
) {
    private val outerProjected = outer.map(::toMercator)
    private val holesProjected = holes.map { hole -> hole.map(::toMercator) }

    fun contains(longitude: Double, latitude: Double): Boolean {
        val point = toMercator(MarkerCoordinate(longitude, latitude))
        // A point inside any hole counts as outside the area even though the outer ring encloses
        // it.
        return isInside(point, outerProjected) && holesProjected.none { isInside(point, it) }
    }

    fun isNearOuterEdge(
        longitude: Double,
        latitude: Double,
        longitudePadding: Double,
        latitudePadding: Double,
        x: Int,
        y: Int,
        threshold: Int,
        project: (MarkerCoordinate) -> Pair<Int, Int>,
    ): Boolean {
        return outer.indices.any { index ->
            val start = outer[index]
            // The modulo adds the closing edge from the last vertex back to the first; an empty
            // ring has no indices, so the result is false.
            val end = outer[(index + 1) % outer.size]
            if (longitude < minOf(start.longitude, end.longitude) - longitudePadding) return@any false
            if (longitude > maxOf(start.longitude, end.longitude) + longitudePadding) return@any false
            if (latitude < minOf(start.latitude, end.latitude) - latitudePadding) return@any false
            if (latitude > maxOf(start.latitude, end.latitude) + latitudePadding) return@any false
            val firstScreen = project(start)
            val secondScreen = project(end)
            val deltaX = secondScreen.first - firstScreen.first.toDouble()
            val deltaY = secondScreen.second - firstScreen.second.toDouble()
            val length = deltaX * deltaX + deltaY * deltaY
            // Closest point on the segment, as a fraction of its length.
            val fraction = if (length == 0.0) {
                0.0
            } else {
                (((x - firstScreen.first) * deltaX + (y - firstScreen.second) * deltaY) / length).coerceIn(0.0, 1.0)
            }
            val distanceX = x - firstScreen.first - fraction * deltaX
            val distanceY = y - firstScreen.second - fraction * deltaY
            distanceX * distanceX + distanceY * distanceY <= threshold.toDouble() * threshold
        }
    }

    // Web Mercator projection, latitude clamped to the usual map limits.
    private fun toMercator(coordinate: MarkerCoordinate): Pair<Double, Double> {
        // Clamping keeps tan finite, since latitude 90 would drive the logarithm to infinity;
        // longitude stays in degrees while latitude becomes Mercator y.
        val latitude = coordinate.latitude.coerceIn(-85.05112878, 85.05112878)
        val mercatorLatitude = kotlin.math.ln(kotlin.math.tan(kotlin.math.PI / 4.0 + Math.toRadians(latitude) / 2.0))
        return coordinate.longitude to mercatorLatitude
    }

    // Even-odd ray casting test.
    private fun isInside(point: Pair<Double, Double>, polygon: List<Pair<Double, Double>>): Boolean {
        if (polygon.size < 3) return false
        var inside = false
        var previous = polygon.last()
        polygon.forEach { current ->
            if ((current.second > point.second) != (previous.second > point.second)) {
                val edgeX = (previous.first - current.first) * (point.second - current.second) /
                    (previous.second - current.second) + current.first
                if (point.first < edgeX) inside = !inside
            }
            previous = current
        }
        return inside
    }
}
