@file:JvmName("RetainedTrackGeometryKt")

package com.brivelin.sixfootPro.map.amap.overlay

// Splits the points into overlapping chunks of at most step + 1 points.
fun <T> trackLineChunks(points: List<T>, step: Int = 128): List<List<T>> {
    require(step > 0)
    if (points.size < 2) return emptyList()
    // Chunks share their end points so lines join, e.g. 300 points give 129, 129 and 44.
    return (0 until points.lastIndex step step).map { start ->
        points.subList(start, minOf(start + step + 1, points.size)).toList()
    }
}

fun trackArrowTextureIndices(count: Int): List<Int> =
    (0 until (count - 1).coerceAtLeast(0)).map { index -> if (index % 4 == 0) 0 else -1 }
