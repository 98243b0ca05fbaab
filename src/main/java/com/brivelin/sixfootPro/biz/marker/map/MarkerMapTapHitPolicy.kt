/*
 * Decides which marker id, if any, a tap at x, y selects. hitTestArea scans area targets from last
 * to first. It accepts a tap inside the outer ring and outside every hole, or one within tolerance
 * of the outer ring's edges. hitTest prefers the nearest point target within tolerance. Failing
 * that, it takes the last rectangle that contains the tap.
 */
package com.brivelin.sixfootPro.biz.marker.map

object MarkerMapTapHitPolicy {
    private fun segmentDistanceSquared(
        x: Int,
        y: Int,
        start: MarkerScreenHitTarget,
        end: MarkerScreenHitTarget,
    ): Double {
        val dx = (end.x - start.x).toDouble()
        val dy = (end.y - start.y).toDouble()
        val lengthSquared = dx * dx + dy * dy
        if (lengthSquared == 0.0) {
            val pointDx = x - start.x.toDouble()
            val pointDy = y - start.y.toDouble()
            return pointDx * pointDx + pointDy * pointDy
        }
        // t is the tap's projection onto the segment as a fraction of its length, clamped to the
        // segment; e.g. start (0,0), end (10,0) and tap (15,3) give t 1.5, clamped to 1, so the
        // distance squared is 25 + 9 = 34.
        val t = (((x - start.x) * dx + (y - start.y) * dy) / lengthSquared).coerceIn(0.0, 1.0)
        val projectedX = start.x + dx * t
        val projectedY = start.y + dy * t
        val pointDx = x - projectedX
        val pointDy = y - projectedY
        return pointDx * pointDx + pointDy * pointDy
    }

    private fun hitsPolyline(x: Int, y: Int, targets: List<MarkerScreenHitTarget>, tolerance: Int): Boolean {
        if (targets.size < 2 || tolerance <= 0) {
            return false
        }
        val toleranceSquared = tolerance.toDouble() * tolerance.toDouble()
        return targets.indices.any { index ->
            val start = targets[index]
            // The modulo wraps the last point back to the first, so the ring's closing edge is
            // tested too.
            val end = targets[(index + 1) % targets.size]
            segmentDistanceSquared(x, y, start, end) <= toleranceSquared
        }
    }

    // Even-odd ray casting test against a closed ring.
    private fun containsPoint(x: Int, y: Int, ring: List<MarkerScreenHitTarget>): Boolean {
        if (ring.size < 3) return false
        var inside = false
        var previous = ring.last()
        ring.forEach { current ->
            val intersects =
                ((current.y > y) != (previous.y > y)) &&
                    x < (previous.x - current.x).toDouble() * (y - current.y) / (previous.y - current.y) + current.x
            if (intersects) inside = !inside
            previous = current
        }
        return inside
    }

    fun hitTestArea(
        x: Int,
        y: Int,
        targets: List<MarkerScreenAreaTarget>,
        tolerance: Int,
    ): String? {
        // Searching from the end means later targets win where areas overlap.
        return targets.asReversed().firstOrNull { target ->
            val insideOuter = containsPoint(x, y, target.outerRing)
            if (insideOuter && target.holes.none { containsPoint(x, y, it) }) {
                true
            } else {
                // A tap inside a hole, or just outside the ring, still hits when it is within
                // tolerance of an outer edge; hole edges are never tested.
                hitsPolyline(x, y, target.outerRing, tolerance)
            }
        }?.markerId
    }

    fun hitTest(
        x: Int,
        y: Int,
        targets: List<MarkerScreenHitTarget>,
        rectangles: List<MarkerScreenRectTarget>,
        tolerance: Int,
    ): String? {
        // Rectangle edges at left and top are inclusive, while right and bottom are exclusive.
        return findNearestTarget(x, y, targets, tolerance)
            ?: rectangles.asReversed().firstOrNull { rect ->
            rect.left.isFinite() &&
                rect.top.isFinite() &&
                rect.width > 0 &&
                rect.height > 0 &&
                x >= rect.left &&
                x < rect.left + rect.width &&
                y >= rect.top &&
                y < rect.top + rect.height
        }?.markerId
    }

    fun findNearestTarget(
        x: Int,
        y: Int,
        targets: List<MarkerScreenHitTarget>,
        tolerance: Int,
    ): String? {
        // A tolerance of zero or less matches no point target, so hitTest then uses rectangles
        // alone; squares are computed in Long to avoid Int overflow.
        if (tolerance <= 0) return null
        val toleranceSquared = tolerance.toLong() * tolerance.toLong()
        return targets
            .asSequence()
            .map {
                val dx = it.x - x.toLong()
                val dy = it.y - y.toLong()
                it to (dx * dx + dy * dy)
            }
            .filter { (_, distanceSquared) -> distanceSquared <= toleranceSquared }
            .minByOrNull { (_, distanceSquared) -> distanceSquared }
            ?.first
            ?.markerId
    }
}
