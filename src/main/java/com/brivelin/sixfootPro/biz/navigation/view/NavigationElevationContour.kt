package com.brivelin.sixfootPro.biz.navigation.view

internal object NavigationElevationContour {

    /**
     * Simplifies a polyline given as interleaved (x, y) pixel coordinates with an
     * iterative Douglas-Peucker pass and returns the indices of the points to keep.
     */
    fun simplifyIndices(xy: FloatArray, epsilonPx: Float): IntArray {
        // A trailing unpaired float is ignored. Two points or fewer are returned unchanged.
        val n = xy.size / 2
        if (n <= 2) return IntArray(n) { it }

        val keep = BooleanArray(n)
        keep[0] = true
        keep[n - 1] = true
        // An explicit stack replaces recursion, so long lines cannot overflow the call stack.
        val stack = ArrayDeque<Pair<Int, Int>>()
        stack.addLast(0 to (n - 1))

        val epsSq = epsilonPx * epsilonPx
        while (stack.isNotEmpty()) {
            val (first, last) = stack.removeLast()
            val x0 = xy[first * 2]
            val y0 = xy[first * 2 + 1]
            val x1 = xy[last * 2]
            val y1 = xy[last * 2 + 1]
            val dx = x1 - x0
            val dy = y1 - y0
            val lenSq = dx * dx + dy * dy

            // A point is kept only if its distance is strictly greater than epsilon. An index of
            // -1 means the span needs no more points.
            var maxDistSq = epsSq
            var index = -1
            for (i in first + 1 until last) {
                val px = xy[i * 2]
                val py = xy[i * 2 + 1]
                val vx = px - x0
                val vy = py - y0
                // Projection of the point onto the segment, clamped to its ends
                val t = if (lenSq == 0f) 0f else ((vx * dx + vy * dy) / lenSq).coerceIn(0f, 1f)
                val fx = vx - t * dx
                val fy = vy - t * dy
                val distSq = fx * fx + fy * fy
                if (distSq > maxDistSq) {
                    maxDistSq = distSq
                    index = i
                }
            }
            if (index >= 0) {
                keep[index] = true
                stack.addLast(first to index)
                stack.addLast(index to last)
            }
        }
        // Indices come out ascending and always include 0 and n-1. Example: (0,0),(1,0.1),(2,0)
        // with epsilon 0.5 gives [0, 2].
        return keep.indices.filter { keep[it] }.toIntArray()
    }
}
