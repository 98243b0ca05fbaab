/*
 * Caps raw bytes and per-slot counts during KML capture at two scopes. The point scope is cleared
 * by reset(), and the track scope only grows. addBytes and recordCount throw IllegalStateException
 * once either scope passes its limit. snapshot reports the current counters.
 */
package com.brivelin.sixfootPro.biz.marker.importer

public class ImportedKmlCaptureBudget {
    private var pointBytes = 0L
    private var trackBytes = 0L
    private val pointCounts = IntArray(SLOT_COUNT)
    private val trackCounts = IntArray(SLOT_COUNT)
    private var reasonCount = 0
    private var overflowed = false

    /** Counters saturate one above their limit; a track overflow stays latched until the budget is dropped. */
    fun addBytes(count: Long) {
        pointBytes = minOf(POINT_BYTE_LIMIT + 1, pointBytes + count)
        trackBytes = minOf(TRACK_BYTE_LIMIT + 1, trackBytes + count)
        if (trackBytes > TRACK_BYTE_LIMIT) overflowed = true
        // Once overflowed is latched, every later call throws, even with count 0. For example,
        // pointBytes at 65,000 plus 1,000 saturates at 65,537, which is above 65,536, so the call
        // throws.
        check(!overflowed && pointBytes <= POINT_BYTE_LIMIT) { "raw-byte-limit" }
    }

    /**
     * Only the point scope is cleared, so track totals and the overflow latch persist.
     */
    fun reset() {
        pointBytes = 0L
        pointCounts.fill(0)
    }

    fun recordCount(slot: Int) {
        // Slot must be 0 to 2. Slot 0 throws on its 17th call since the last reset.
        pointCounts[slot] = minOf(POINT_COUNT_LIMITS[slot] + 1, pointCounts[slot] + 1)
        trackCounts[slot] = minOf(TRACK_COUNT_LIMITS[slot] + 1, trackCounts[slot] + 1)
        if (trackCounts[slot] > TRACK_COUNT_LIMITS[slot]) overflowed = true
        check(!overflowed && pointCounts[slot] <= POINT_COUNT_LIMITS[slot]) { "raw-count-limit-$slot" }
    }

    /**
     * Post-increment lets the first 16 reasons through and returns null after that.
     */
    fun allowReason(reason: String): String? = if (reasonCount++ < 16) reason else null

    fun snapshot(): ImportedKmlCaptureMetrics = ImportedKmlCaptureMetrics(
        pointBytes = pointBytes,
        trackBytes = trackBytes,
        pointCounts = pointCounts.toList(),
        trackCounts = trackCounts.toList(),
    )

    companion object {
        const val POINT_BYTE_LIMIT = 64L * 1024
        const val TRACK_BYTE_LIMIT = 8L * 1024 * 1024
        private const val SLOT_COUNT = 3
        val POINT_COUNT_LIMITS = intArrayOf(
            16, 256, 512,
        )
        val TRACK_COUNT_LIMITS = intArrayOf(
            4096, 65_536, 131_072,
        )
    }
}
