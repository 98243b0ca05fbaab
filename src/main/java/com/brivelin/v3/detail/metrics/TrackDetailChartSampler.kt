/*
 * Thins a chart series to at most maxPoints entries by keeping both endpoints and, from each
 * interior bucket, the entries with the lowest and highest y, so peaks and dips survive the
 * thinning.
 */
package com.brivelin.v3.detail.metrics

import com.brivelin.v3.detail.model.ChartEntry
import kotlin.math.floor

internal fun downsample(entries: List<ChartEntry>, maxPoints: Int): List<ChartEntry> {
    require(maxPoints >= 4) { "maxPoints must leave room for endpoints and extrema" }
    if (entries.size <= maxPoints) return entries

    val interiorSize = entries.size - 2
    // Each bucket can add two points, so half the room left after the two endpoints keeps the
    // result within maxPoints; with 100 entries and maxPoints 10 this gives 4 buckets, the first
    // covering indices 1 to 24.
    val bucketCount = ((maxPoints - 2) / 2).coerceAtLeast(1)
    val sampled = ArrayList<ChartEntry>(maxPoints)

    sampled.add(entries.first())

    for (bucket in 0 until bucketCount) {
        val start = floor(bucket * interiorSize.toDouble() / bucketCount).toInt() + 1
        val endExclusive = floor((bucket + 1) * interiorSize.toDouble() / bucketCount).toInt() + 1
        if (start >= endExclusive) continue

        var minIndex = start
        var maxIndex = start

        for (index in (start + 1) until endExclusive) {
            if (entries[index].y < entries[minIndex].y) minIndex = index
            if (entries[index].y > entries[maxIndex].y) maxIndex = index
        }

        when {
            minIndex == maxIndex -> sampled.add(entries[minIndex])
            // Adding the pair in index order keeps the sampled entries in their original order.
            minIndex < maxIndex -> {
                sampled.add(entries[minIndex])
                sampled.add(entries[maxIndex])
            }

            else -> {
                sampled.add(entries[maxIndex])
                sampled.add(entries[minIndex])
            }
        }
    }

    sampled.add(entries.last())

    return sampled
}
