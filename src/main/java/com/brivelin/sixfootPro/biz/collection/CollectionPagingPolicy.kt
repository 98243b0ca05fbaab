/*
 * Pure helpers for the collection screens: they compare text while ignoring null and surrounding
 * whitespace, test a size against a minimum area, and join two track lists without repeating an
 * id. The merge keeps order: existing tracks come first, then appended ones, and the first track
 * seen with each positive id wins.
 */
package com.brivelin.sixfootPro.biz.collection

import com.brivelin.sixfoot.http.response.ResponseTrackDetail

internal object CollectionPagingPolicy {

    @JvmStatic
    fun isTextChanged(previous: String?, next: String?): Boolean {
        // null against "  " and " a " against "a" both count as unchanged.
        return trimOrEmpty(previous) != trimOrEmpty(next)
    }

    @JvmStatic
    fun isAreaAtLeast(width: Int, height: Int, minArea: Int): Boolean {
        // A minimum of zero or less accepts any size, even an empty one.
        if (minArea <= 0) return true
        if (width <= 0 || height <= 0) return false
        // Multiplies as Long so that, for example, 50000 by 50000 does not overflow Int.
        return width.toLong() * height.toLong() >= minArea
    }

    @JvmStatic
    fun mergeUniqueTracks(
        existingTracks: List<ResponseTrackDetail>?,
        appendedTracks: List<ResponseTrackDetail>?,
    ): List<ResponseTrackDetail> {
        val merged = ArrayList<ResponseTrackDetail>(
            (existingTracks?.size ?: 0) + (appendedTracks?.size ?: 0)
        )
        val seenIds = HashSet<Long>()
        addUniqueTracks(seenIds, merged, existingTracks)
        addUniqueTracks(seenIds, merged, appendedTracks)
        return merged
    }

    @JvmStatic
    fun trimOrEmpty(value: String?): String = value?.trim().orEmpty()

    // Tracks without a positive id are always kept; others only once per id
    private fun addUniqueTracks(
        seenIds: HashSet<Long>,
        target: ArrayList<ResponseTrackDetail>,
        tracks: List<ResponseTrackDetail>?,
    ) {
        tracks.orEmpty().forEach { track ->
            val id = track.id
            // seenIds.add returns false for an id already taken, which drops the later duplicate.
            if (id <= 0L || seenIds.add(id)) {
                target.add(track)
            }
        }
    }
}
