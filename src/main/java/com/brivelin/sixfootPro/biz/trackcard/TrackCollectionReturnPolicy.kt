/*
 * Index and list helpers: stepping an index back, dropping or front-moving a track by id, and
 * replacing a negative index.
 */
package com.brivelin.sixfootPro.biz.trackcard

import com.brivelin.sixfoot.http.response.ResponseTrackDetail

internal object TrackCollectionReturnPolicy {
    @JvmStatic
    fun previousIndex(index: Int): Int = if (index < 0) index else (index - 1).coerceAtLeast(0)

    @JvmStatic
    fun filterOrPromoteTrack(
        tracks: List<ResponseTrackDetail>,
        id: Long,
        removeFromSource: Boolean,
        placeFirst: Boolean,
    ): List<ResponseTrackDetail> {
        // When removeFromSource is false, every track with this id is dropped. Otherwise the list
        // is kept and at most reordered.
        if (!removeFromSource) return tracks.filter { it.id != id }

        val selected = tracks.firstOrNull { it.id == id } ?: return tracks
        if (!placeFirst) return tracks
        if (tracks.firstOrNull()?.id == id) return tracks

        // The selected track goes first, then the rest in order with every other copy of the id
        // left out. For example, [a,b,c] with c gives [c,a,b].
        return buildList(tracks.size) {
            add(selected)
            tracks.forEach { if (it.id != id) add(it) }
        }
    }

    @JvmStatic
    fun firstNonNegative(value: Int, fallback: Int): Int {
        if (value >= 0) return value
        // A negative fallback is clamped too, so (-1, -5) gives 0.
        return fallback.coerceAtLeast(0)
    }
}
