/*
 * Holds a track's three sync timestamps, each zero by default, and derives a single fallback value
 * and a combined key from them.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackSyncTimestamps(
    val editTimestamp: Long = 0,
    val infoLastUpdate: Long = 0,
    val trackLastUpdate: Long = 0
) {
    fun firstPositive(): Long {
        // Checks in edit, info, track order and skips values of zero or below; for example (0, 5,
        // 9) gives 5, and all zeros give 0.
        return listOf(editTimestamp, infoLastUpdate, trackLastUpdate).firstOrNull { it > 0L } ?: 0L
    }

    fun toKeyString(): String {
        return "$editTimestamp|$infoLastUpdate|$trackLastUpdate"
    }
}
