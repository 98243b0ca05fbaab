/*
 * Interpolates the altitude at a target distance along an elevation profile and estimates the
 * local slope in degrees. The code assumes points are ordered by ascending distanceKm, since it
 * clamps against the first and last points and searches forward.
 */
package com.brivelin.v3.selection.model

import kotlin.math.atan2

object SelectionElevationCursorCalculator {
    fun calculateCursor(
        points: List<SelectionElevationPoint>,
        targetDistanceKm: Double
    ): SelectionElevationCursorValue? {
        // Fewer than two points give null because no segment exists.
        if (points.size < 2) return null
        val clampedDistance = targetDistanceKm.coerceIn(
            minimumValue = points.first().distanceKm,
            maximumValue = points.last().distanceKm
        )
        // The first point at or past the clamped distance ends the segment. For example, distances
        // 0, 1 and 2 with a target of 1.4 give rightIndex 2 and leftIndex 1.
        val rightIndex = points.indexOfFirst { it.distanceKm >= clampedDistance }
            .let { index -> if (index < 0) points.lastIndex else index }
        val leftIndex = (rightIndex - 1).coerceAtLeast(0)
        val point = points[leftIndex]
        val next = points[rightIndex]
        val segmentDistance = next.distanceKm - point.distanceKm
        // A zero-length segment uses fraction 0. This happens with duplicate distances, or when
        // the target equals the first point and both indices are 0.
        val segmentFraction = if (segmentDistance > 0.0) {
            ((clampedDistance - point.distanceKm) / segmentDistance).coerceIn(0.0, 1.0)
        } else {
            0.0
        }
        val altitude = point.altitude + (next.altitude - point.altitude) * segmentFraction
        // Slope is measured around the nearer of the two segment points, in degrees
        val slopeIndex = if (segmentFraction < 0.5) leftIndex else rightIndex
        // At either end the neighbour index is clamped, so the endpoint itself stands in for the
        // missing neighbour.
        val first = points[(slopeIndex - 1).coerceAtLeast(0)]
        val second = points[(slopeIndex + 1).coerceAtMost(points.lastIndex)]
        val horizontalMeters = (second.distanceKm - first.distanceKm) * 1000.0
        // Zero horizontal run reports a slope of 0 rather than dividing by zero.
        val slope = if (horizontalMeters > 0.0) {
            Math.toDegrees(atan2(second.altitude - first.altitude, horizontalMeters))
        } else {
            0.0
        }
        return SelectionElevationCursorValue(
            distanceKm = clampedDistance,
            altitude = altitude,
            slope = slope
        )
    }
}
