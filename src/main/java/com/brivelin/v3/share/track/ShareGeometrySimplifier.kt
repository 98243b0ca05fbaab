/*
 * Reduces a polyline to at most a clamped target number of points and returns the kept indices in
 * ascending order. Non-finite points are dropped first. The endpoints and bounding-box extremes
 * are seeded next. Each gap between kept indices then becomes a Segment in a priority queue, and
 * the point deviating most from its segment is added repeatedly, splitting that segment in two.
 * simplify only converts Float pairs to Double and maps the indices back.
 */
package com.brivelin.v3.share.track

import java.util.PriorityQueue
import java.util.TreeSet

internal object ShareGeometrySimplifier {
    const val defaultMaxPoints = 120

    fun simplify(
        points: List<Pair<Float, Float>>,
        maxPoints: Int = defaultMaxPoints,
    ): List<Pair<Float, Float>> =
        selectIndices(
            points.map { it.first.toDouble() to it.second.toDouble() },
            maxPoints,
        ).map(points::get)

    fun selectIndices(
        points: List<Pair<Double, Double>>,
        maxPoints: Int = defaultMaxPoints,
    ): List<Int> {
        val finiteIndices = points.indices.filter { index ->
            val (x, y) = points[index]
            x.isFinite() && y.isFinite()
        }
        // The limit is clamped to 2..120, so asking for 500 still yields at most 120 indices, and
        // asking for 0 yields 2.
        val target = maxPoints.coerceIn(MIN_POINTS, defaultMaxPoints)
        // An empty or all-non-finite input returns an empty list here, so first() and last() below
        // always have elements.
        if (finiteIndices.size <= target) return finiteIndices

        // Always keep the endpoints and the bounding-box extremes, then refine by largest deviation.
        val kept = sortedSetOf<Int>()
        kept += finiteIndices.first()
        kept += finiteIndices.last()
        // Extremes are added only while room remains. With a target of 2, the endpoints fill it
        // and no extremes are added. Duplicates collapse in the set.
        listOf(
            finiteIndices.minBy { points[it].first },
            finiteIndices.maxBy { points[it].first },
            finiteIndices.minBy { points[it].second },
            finiteIndices.maxBy { points[it].second },
        ).forEach {
            if (kept.size < target) kept += it
        }

        // Ordering by largest error, then longer span, then lower start makes the choice
        // deterministic when errors tie.
        val intervals = PriorityQueue<Segment>(
            compareByDescending<Segment> { it.error }
                .thenByDescending { it.end - it.start }
                .thenBy { it.start },
        )
        // Each pair of neighbouring kept indices seeds one interval.
        kept.toList().zipWithNext().forEach { (start, end) ->
            enqueueFarthestPoint(points, intervals, start, end)
        }
        while (kept.size < target && intervals.isNotEmpty()) {
            val interval = intervals.remove()
            // If the worst remaining error is zero, every remaining point lies on its segment, so
            // adding more changes nothing.
            if (interval.error <= 0.0) break
            kept += interval.furthest
            enqueueFarthestPoint(points, intervals, interval.start, interval.furthest)
            enqueueFarthestPoint(points, intervals, interval.furthest, interval.end)
        }
        return kept.toList()
    }

    private fun enqueueFarthestPoint(
        points: List<Pair<Double, Double>>,
        intervals: PriorityQueue<Segment>,
        start: Int,
        end: Int,
    ) {
        val center = (start + end) / 2.0
        var furthest = -1
        var greatestDistance = -1.0
        // Non-finite points between kept indices are skipped. Adjacent indices give an empty loop,
        // so no Segment is queued for them.
        for (index in start + 1 until end) {
            val (x, y) = points[index]
            if (!x.isFinite() || !y.isFinite()) continue
            val distance = perpendicularDistanceSq(
                point = points[index],
                start = points[start],
                end = points[end],
            )
            // On ties, prefer the point closest to the middle of the interval.
            if (
                distance > greatestDistance ||
                distance == greatestDistance &&
                kotlin.math.abs(index - center) < kotlin.math.abs(furthest - center)
            ) {
                furthest = index
                greatestDistance = distance
            }
        }
        if (furthest >= 0) intervals += Segment(start, end, furthest, greatestDistance)
    }

    /**
     * start and end are kept indices. furthest is the candidate between them, and error is its
     * squared distance to the start-end segment.
     */
    data class Segment(
        val start: Int,
        val end: Int,
        val furthest: Int,
        val error: Double,
    )

    /**
     * Gives the squared distance to the closed segment. For point (1,1) and segment (0,0)-(2,0),
     * the projection is 0.5 and the result is 1. For point (3,1), the projection 1.5 clamps to 1,
     * giving 1+1 = 2. A zero-length segment measures to start.
     */
    fun perpendicularDistanceSq(
        point: Pair<Double, Double>,
        start: Pair<Double, Double>,
        end: Pair<Double, Double>,
    ): Double {
        val dx = end.first - start.first
        val dy = end.second - start.second
        val lengthSq = dx * dx + dy * dy
        val projection = if (lengthSq > 0.0) {
            ((point.first - start.first) * dx + (point.second - start.second) * dy) / lengthSq
        } else {
            0.0
        }.coerceIn(0.0, 1.0)
        val nearestX = start.first + projection * dx
        val nearestY = start.second + projection * dy
        val ex = point.first - nearestX
        val ey = point.second - nearestY
        return maxOf(0.0, ex * ex + ey * ey)
    }

    private const val MIN_POINTS = 2
}
