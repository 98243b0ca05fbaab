/*
 * Keeps the points in an insertion-ordered linked list and tracks the head, the tail and the four
 * nodes with extreme projected coordinates. Each add appends a node and re-scores the nodes whose
 * neighbours or extreme status may have changed. Scores are never updated in place: each refresh
 * bumps a revision, so older queue entries go stale and are skipped. Past capacity, one interior
 * node is unlinked.
 */
package com.brivelin.v3.share.track

import java.util.PriorityQueue

/**
 * Bounded working set of track points that drops the removable interior point with the
 * smallest error once capacity is exceeded.
 *
 * Extremal nodes (head, tail and bounding-box extremes) are never removed.
 */
internal class BoundedGeometryWorkset(private val capacity: Int) {
    class Node(
        val index: Int,
        val row: DoubleArray,
    ) {
        /**
         * Projected once at construction from row[1] and row[2], so every row needs at least three
         * elements.
         */
        val projected: Pair<Double, Double> = ShareGeometryPreparation.projectToMercator(row[1], row[2])
        var active = true
        var prev: Node? = null
        var next: Node? = null
        /**
         * Bumped on every refresh; a Candidate counts only while its revision still matches this
         * value.
         */
        var revision = 0
    }

    data class Candidate(
        val node: Node,
        val revision: Int,
        val error: Double,
    )

    private var head: Node? = null
    private var tail: Node? = null
    private var minX: Node? = null
    private var maxX: Node? = null
    private var minY: Node? = null
    private var maxY: Node? = null
    private var size = 0
    /**
     * Ties on error go to the smaller index, so of two points both scoring 0.0 at indices 4 and 7,
     * index 4 is removed first.
     */
    private val candidates =
        PriorityQueue<Candidate>(compareBy<Candidate> { it.error }.thenBy { it.node.index })

    fun add(index: Int, row: DoubleArray) {
        // Captured before the update because the old tail gains a successor and old extremes may
        // lose their status, so both need re-scoring.
        val affected = listOfNotNull(tail, minX, maxX, minY, maxY).asReversed()
        val node = Node(index = index, row = row)
        node.prev = tail
        tail?.next = node
        if (head == null) {
            head = node
        }
        tail = node

        minX = minX?.let { current ->
            if (node.projected.first < current.projected.first) node else current
        } ?: node
        maxX = maxX?.let { current ->
            if (node.projected.first > current.projected.first) node else current
        } ?: node
        minY = minY?.let { current ->
            if (node.projected.second < current.projected.second) node else current
        } ?: node
        maxY = maxY?.let { current ->
            if (node.projected.second > current.projected.second) node else current
        } ?: node
        size++

        affected.forEach { refresh(it) }
        if (size > capacity) {
            removeInterior()
        }
        // Stale entries pile up, so once the queue holds more than four times capacity it is
        // cleared and refilled from the live list.
        if (candidates.size > capacity * 4) {
            rebuild()
        }
    }

    private fun refresh(node: Node) {
        node.revision++
        val previous = node.prev ?: return
        val next = node.next ?: return
        // Head, tail and extremes get no queue entry, but their revision was still bumped above,
        // which voids any older entries.
        if (!node.active || isExtreme(node)) return
        candidates.add(
            Candidate(
                node = node,
                revision = node.revision,
                error = ShareGeometrySimplifier.perpendicularDistanceSq(
                    node.projected,
                    previous.projected,
                    next.projected,
                ),
            ),
        )
    }

    private fun isExtreme(node: Node): Boolean {
        return node === head ||
            node === tail ||
            node === minX ||
            node === maxX ||
            node === minY ||
            node === maxY
    }

    private fun rebuild() {
        candidates.clear()
        var node = head
        while (node != null) {
            refresh(node)
            node = node.next
        }
    }

    private fun removeInterior() {
        while (candidates.isNotEmpty()) {
            val candidate = candidates.remove()
            val node = candidate.node
            // Skips removed nodes, outdated scores and nodes that became extreme after they were
            // queued.
            if (!node.active || candidate.revision != node.revision || isExtreme(node)) {
                continue
            }
            val previous = node.prev ?: continue
            val next = node.next ?: continue

            previous.next = next
            next.prev = previous
            node.active = false
            node.prev = null
            node.next = null
            size--
            refresh(previous)
            refresh(next)
            return
        }
        // Reached when every queued entry is stale or extreme, for example when all live points
        // are head, tail or extremes.
        error("No removable interior point in bounded share geometry")
    }

    fun toRows(): List<DoubleArray> {
        return buildList(size) {
            var node = head
            while (node != null) {
                add(node.row)
                node = node.next
            }
        }
    }
}
