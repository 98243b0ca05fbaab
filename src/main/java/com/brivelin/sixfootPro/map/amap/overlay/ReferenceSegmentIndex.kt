/*
 * Indexes the segments of a polyline, where segment i joins points i and i+1, in a binary tree of
 * bounding boxes. distanceSquared visits only nodes whose box intersects the query box and keeps
 * the smallest squared distance from the tap to each projected segment.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import kotlin.math.min

class ReferenceSegmentIndex(
    private val points: List<MapXY>,
    segments: List<Int> = (0 until points.lastIndex).toList(),
) {
    private val root = build(segments)

    fun distanceSquared(
        query: ReferenceMapBox,
        tap: MapXY,
        projection: ReferenceMapProjection,
    ): Double {
        // Stays positive infinity when the tree is empty or no box meets the query.
        var best = Double.POSITIVE_INFINITY
        fun visit(node: Node?) {
            if (node == null || !node.box.intersects(query)) return
            node.segments.forEach { index ->
                best = min(
                    best,
                    mapSegmentDistanceSquared(
                        tap,
                        projection.project(points[index]),
                        projection.project(points[index + 1]),
                    ),
                )
            }
            visit(node.left)
            visit(node.right)
        }
        visit(root)
        return best
    }

    // Splits the segments at the median along the longer side of their bounding box.
    private fun build(list: List<Int>): Node? {
        if (list.isEmpty()) return null
        val box = ReferenceMapBox.of(list.flatMap { listOf(points[it], points[it + 1]) })
        // Only leaves hold segments, at most LEAF_SIZE of them, and inner nodes carry an empty
        // array.
        if (list.size <= LEAF_SIZE) return Node(box, list.toIntArray())
        val horizontal = box.right - box.left >= box.bottom - box.top
        // Sorting by the sum of both endpoints orders segments by midpoint, so for example 17
        // segments split into 8 and 9.
        val sorted = list.sortedBy { index ->
            if (horizontal) points[index].x + points[index + 1].x else points[index].y + points[index + 1].y
        }
        val middle = sorted.size / 2
        return Node(box, IntArray(0), build(sorted.subList(0, middle)), build(sorted.subList(middle, sorted.size)))
    }

    class Node(
        val box: ReferenceMapBox,
        val segments: IntArray,
        val left: Node? = null,
        val right: Node? = null,
    )

    private companion object {
        const val LEAF_SIZE = 16
    }
}
