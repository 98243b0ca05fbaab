/*
 * Holds at most one suppressed track, keyed by id and local flag, in a volatile field. A
 * non-positive id clears it, and such ids never count as suppressed.
 */
package com.brivelin.sixfootPro.map.amap.overlay

class ReferenceTrackSuppression {
    data class SuppressedTrack(val trackId: Long, val isLocal: Boolean)

    @Volatile private var suppressedTrack: SuppressedTrack? = null

    fun suppress(trackId: Long, isLocal: Boolean) {
        suppressedTrack = trackId.takeIf { it > 0 }?.let { SuppressedTrack(it, isLocal) }
    }

    fun clear() {
        suppressedTrack = null
    }

    fun isSuppressed(trackId: Long, isLocal: Boolean): Boolean =
        trackId > 0 && suppressedTrack == SuppressedTrack(trackId, isLocal)
}
