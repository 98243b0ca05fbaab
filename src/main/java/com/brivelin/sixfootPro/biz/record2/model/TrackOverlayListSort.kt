/*
 * Orders track items for display by a key that sortType names. Unrecognised names fall back to
 * occurtime, which trackSortMillis converts to milliseconds through normalizeMillis.
 */
package com.brivelin.sixfootPro.biz.record2.model

fun sortTrackOverlayList(
    items: Sequence<TrackOverlayListItem>,
    sortType: String,
): List<TrackOverlayListItem> {
    // Only name sorts ascending. The sorts are stable, so ties keep their input order.
    val sorted = when (sortType) {
        "distance" -> items.sortedByDescending { it.distance }
        "duration" -> items.sortedByDescending { it.duration }
        "name" -> items.sortedBy { it.name }
        "tracking_added_time" -> items.sortedByDescending { it.trackingAddedTimeMillis }
        else -> items.sortedByDescending { trackSortMillis(it) }
    }
    return sorted.toList()
}

// Non-positive values become 0; values not already in milliseconds are seconds and get scaled.
fun normalizeMillis(
    value: Long,
    isMillis: Boolean,
): Long =
    when {
        value <= 0L -> 0L
        isMillis -> value
        else -> value * 1000L
    }

/**
 * Example: a local occurtime of 1500 stays 1500, while a remote 1500 becomes 1500000.
 */
fun trackSortMillis(item: TrackOverlayListItem): Long = normalizeMillis(item.occurtime, item.isLocal)
