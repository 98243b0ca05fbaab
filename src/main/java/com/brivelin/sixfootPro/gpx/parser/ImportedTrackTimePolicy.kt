/*
 * Pads or trims timestamps to a count and yields a duration only for positive, strictly increasing
 * times.
 */
package com.brivelin.sixfootPro.gpx.parser

internal object ImportedTrackTimePolicy {
    fun normalizeTimes(expectedCount: Int, times: List<Long>): List<Long> {
        val count = expectedCount.coerceAtLeast(0)
        return List(count) { index ->
            times.getOrNull(index)?.takeIf { it > 0L } ?: 0L
        }
    }

    fun computeDurationSeconds(times: List<Long>, validPointCount: Int = times.size): Long? {
        if (validPointCount < 2 || times.size != validPointCount) return null
        if (times.any { it <= 0L }) return null
        if (times.zipWithNext().any { (current, next) -> next <= current }) return null

        // The millisecond span is truncated to whole seconds, so spans under 1000 ms become 0 and
        // return null.
        val durationSeconds = (times.last() - times.first()) / 1000L
        return durationSeconds.takeIf { it > 0L }
    }
}
