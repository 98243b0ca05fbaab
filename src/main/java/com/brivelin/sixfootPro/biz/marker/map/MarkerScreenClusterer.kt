/*
 * Groups points so that any chain of points, each within radius of the next, forms one cluster. It
 * buckets points into a grid of radius-sized cells and merges clusters with union-find. Points
 * where keepSeparate is true become single-point clusters after the rest.
 */
package com.brivelin.sixfootPro.biz.marker.map

import java.util.TreeSet

object MarkerScreenClusterer {
    fun <T> cluster(
        points: List<MarkerScreenPoint<T>>,
        radius: Int,
        keepSeparate: (T) -> Boolean = { false },
    ): List<List<T>> {
        if (points.isEmpty()) return emptyList()
        val separated = points.filter { keepSeparate(it.value) }
        if (separated.isNotEmpty()) {
            val clustered = cluster(points.filterNot { keepSeparate(it.value) }, radius)
            return clustered + separated.map { listOf(it.value) }
        }
        val radiusSquared = radius.toLong() * radius.toLong()
        require(radius > 0)
        val cells = HashMap<Pair<Int, Int>, MutableList<Int>>()
        val parent = IntArray(points.size) { it }
        // Union-find root lookup with path halving.
        fun find(index: Int): Int {
            var value = index
            while (parent[value] != value) {
                parent[value] = parent[parent[value]]
                value = parent[value]
            }
            return value
        }
        val clusters = LinkedHashMap<Int, MutableList<MarkerScreenPoint<T>>>()
        repeat(points.size) { index ->
            val point = points[index]
            // Cells are radius wide, so every point within radius sits in this cell or one of its
            // eight neighbours; floorDiv puts x -1 with radius 10 in cell -1, not 0.
            val cellX = point.x.floorDiv(radius)
            val cellY = point.y.floorDiv(radius)
            val neighbors = TreeSet<Int>()
            for (x in cellX - 1..cellX + 1) {
                for (y in cellY - 1..cellY + 1) {
                    cells[x to y].orEmpty().forEach { candidate ->
                        val root = find(candidate)
                        // Once a root is found, its remaining members are not distance-checked.
                        if (root !in neighbors) {
                            val dx = points[candidate].x - point.x.toLong()
                            val dy = points[candidate].y - point.y.toLong()
                            if (dx * dx + dy * dy <= radiusSquared) neighbors += root
                        }
                    }
                }
            }
            val cluster = mutableListOf(point)
            neighbors.forEach { root ->
                cluster += requireNotNull(clusters.remove(root))
                // Each merged root now points at index, which becomes the root of the merged
                // cluster and its key in clusters.
                parent[root] = index
            }
            clusters[index] = cluster
            cells.getOrPut(cellX to cellY) { mutableListOf() }.add(index)
        }
        return clusters.values.map { cluster -> cluster.map { it.value } }
    }
}
