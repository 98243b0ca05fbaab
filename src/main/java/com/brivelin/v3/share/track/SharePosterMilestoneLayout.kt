/*
 * Places kilometre markers along a polyline by building cumulative path lengths and mapping each
 * kilometre to the same fraction of that length. Each marker position is interpolated within its
 * segment. A marker is dropped if it would cross the limitX/limitY bounds, or if it sits near the
 * route's start or end or near an already accepted marker. width and height serve as marker
 * dimensions, and invalid input yields an empty list.
 */
package com.brivelin.v3.share.track

import kotlin.math.abs
import kotlin.math.hypot

fun layoutMilestones(
    points: List<Pair<Float, Float>>,
    totalKilometers: Float,
    kilometers: List<Int>,
    width: Int,
    height: Int,
    padding: Float,
    limitX: Int,
    limitY: Int,
): List<SharePosterMilestone> {
    if (!totalKilometers.isFinite() || totalKilometers <= 0f) return emptyList()
    if (points.size !in 2..SharePosterMapSnapshot.MAX_POINTS) return emptyList()
    if (!points.all { (x, y) -> x.isFinite() && y.isFinite() }) return emptyList()
    if (width <= 0 || height <= 0 || !padding.isFinite() || padding < 0f) return emptyList()
    // Path length from the first point up to each point
    val cumulative = DoubleArray(points.size)
    for (index in 1..points.lastIndex) {
        val previous = points[index - 1]
        val current = points[index]
        cumulative[index] = cumulative[index - 1] +
            hypot(
                current.first.toDouble() - previous.first.toDouble(),
                current.second.toDouble() - previous.second.toDouble(),
            )
    }
    val total = cumulative.last()
    // Points that all coincide give a total of 0, which returns an empty list.
    if (!total.isFinite() || total <= 0.0) return emptyList()
    val markerRadius = width / 2f
    val endpointThreshold = (width + height) / 2f + padding
    val spacingThreshold = width.toFloat() + padding
    var segment = 1
    return buildList {
        // Sorting makes targets increase, so the shared segment cursor only moves forward;
        // distinct prevents stacked duplicates.
        kilometers.distinct().sorted().forEach { kilometer ->
            if (kilometer <= 0 || kilometer >= totalKilometers) return@forEach
            // With kilometer 3, totalKilometers 10 and total 500, target is 150.
            val target = kilometer.toDouble() / totalKilometers * total
            while (segment < points.lastIndex && cumulative[segment] < target) segment += 1
            val segmentLength = cumulative[segment] - cumulative[segment - 1]
            // Repeated points give zero-length segments, which are skipped rather than divided by.
            if (segmentLength <= 0.0) return@forEach
            // Given cumulative values 100 and 200 and a target of 150, the ratio is 0.5, which
            // puts the marker at the segment's midpoint.
            val localRatio = ((target - cumulative[segment - 1]) / segmentLength).toFloat()
            val start = points[segment - 1]
            val end = points[segment]
            val x = start.first + (end.first - start.first) * localRatio
            val y = start.second + (end.second - start.second) * localRatio
            if (x - markerRadius < 0f || y - markerRadius < 0f ||
                x + markerRadius > limitX || y + markerRadius > limitY
            ) return@forEach
            // Skip markers that would overlap the start/end markers or an already placed milestone
            val reservedPoints = listOf(points.first(), points.last())
            // The proximity test is a box check on both axes; for example, width 20, height 30 and
            // padding 4 give a threshold of 29.
            if (reservedPoints.any { abs(x - it.first) < endpointThreshold && abs(y - it.second) < endpointThreshold }) {
                return@forEach
            }
            // Here any scans markers already added, so a lower kilometre wins any overlap.
            if (any { abs(x - it.x) < spacingThreshold && abs(y - it.y) < spacingThreshold }) return@forEach
            add(SharePosterMilestone(kilometer, x, y))
        }
    }
}
