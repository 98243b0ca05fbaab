/*
 * Measures how close a waypoint lies to candidate lines and picks the nearest one. All distances
 * are squared and in degrees, with longitude scaled by the cosine of a latitude. This is a flat
 * approximation that ranks candidates without taking square roots. findNearestLine sits on top of
 * squaredDistanceToPolyline, which falls back to squaredDistance for one-point lines.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import kotlin.math.cos

object WaypointAssociationPolicy {
    /**
     * Longitude is scaled by the cosine of first's latitude. At 60° the cosine is 0.5, so a pure
     * 2° longitude gap gives 1.0.
     */
    fun squaredDistance(
        first: MarkerCoordinate,
        second: MarkerCoordinate,
    ): Double {
        val latDiff = second.latitude - first.latitude
        val lngDiff = (second.longitude - first.longitude) * cos(Math.toRadians(first.latitude))
        return latDiff * latDiff + lngDiff * lngDiff
    }

    /**
     * The waypoint is the origin. Each segment is projected onto it with the ratio clamped to
     * 0..1. For a segment from (-1,1) to (1,1), ratio 0.5 gives the point (0,1) and a distance of
     * 1.0. An empty polyline makes minOf throw.
     */
    fun squaredDistanceToPolyline(
        waypoint: MarkerCoordinate,
        polyline: List<MarkerCoordinate>,
    ): Double {
        if (polyline.size == 1) return squaredDistance(waypoint, polyline.single())
        val longitudeScale = cos(Math.toRadians(waypoint.latitude))
        return polyline.zipWithNext().minOf { (start, end) ->
            val startX = (start.longitude - waypoint.longitude) * longitudeScale
            val startY = start.latitude - waypoint.latitude
            val segmentX = (end.longitude - waypoint.longitude) * longitudeScale - startX
            val segmentY = end.latitude - waypoint.latitude - startY
            val lengthSquared = segmentX * segmentX + segmentY * segmentY
            if (lengthSquared == 0.0) return@minOf startX * startX + startY * startY
            val ratio = (-(startX * segmentX + startY * segmentY) / lengthSquared).coerceIn(0.0, 1.0)
            val x = startX + ratio * segmentX
            val y = startY + ratio * segmentY
            x * x + y * y
        }
    }

    /**
     * Empty lines are filtered out first, so the result is null only when no line has points. Ties
     * go to the lowest index.
     */
    fun findNearestLine(
        waypoint: MarkerCoordinate,
        lines: List<List<MarkerCoordinate>>,
    ): Int? = lines.indices
        .filter { lines[it].isNotEmpty() }
        .minByOrNull { squaredDistanceToPolyline(waypoint, lines[it]) }
}
