/*
 * Parses ISO instants into fractional epoch seconds and checks or resizes per-point time lists
 * against an expected point count.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import java.time.Instant

object SpatialImportTimePolicy {
    /**
     * Blank or unparsable text returns null; "1970-01-01T00:00:01.5Z" gives 1.5.
     */
    fun parseTimestamp(raw: String?): Double? {
        val value = raw?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val instant = runCatching { Instant.parse(value) }.getOrNull() ?: return null
        return instant.epochSecond + instant.nano / 1_000_000_000.0
    }

    fun hasIncreasingTimes(times: List<Double?>, expectedCount: Int): Boolean {
        // Fewer than two points, or a list whose size differs from the count, is false.
        if (expectedCount < 2 || times.size != expectedCount) return false
        // True as soon as one neighbouring pair has finite, positive, strictly increasing times.
        return times
            .zipWithNext()
            .any { (first, second) ->
                first != null && second != null && first.isFinite() && second.isFinite() &&
                    first > 0.0 && second > first
            }
    }

    fun resizeTimestamps(times: List<Double?>, expectedCount: Int): List<Double?> {
        // A size mismatch drops every value instead of padding; three times for a count of four
        // give four nulls.
        if (times.size == expectedCount) return times
        return MutableList<Double?>(expectedCount) { null }
    }
}
