/*
 * Decides whether a preview hint for the current track may still be offered. setTrackId resets
 * every flag only when the id changes. onPreviewRequested or markHintMatched hides the hint, and
 * markExhausted clears both the hint and pending until the next track.
 */
package com.brivelin.v3.detail.model

class TrackDetailViewportState {
    private var trackId: Long? = null
    private var previewHint: TrackPreviewHint? = null
    private var requested: Boolean = false
    private var hintMatched: Boolean = false
    private var pending: Boolean = false
    private var exhausted: Boolean = false

    fun setTrackId(nextTrackId: Long?) {
        if (trackId == nextTrackId) return

        trackId = nextTrackId
        previewHint = null
        requested = false
        hintMatched = false
        pending = false
        exhausted = false
    }

    val isActive: Boolean
        get() = !exhausted

    val isPending: Boolean
        get() = pending && !exhausted

    fun getPreviewHint(): TrackPreviewHint? {
        return if (exhausted || requested || hintMatched) {
            null
        } else {
            previewHint
        }
    }

    fun clearPending() {
        pending = false
    }

    fun markHintMatched(value: TrackPreviewHint) {
        // Compares against the visible hint, so a hint already hidden by a request, a match or
        // exhaustion is never marked.
        if (getPreviewHint() == value) {
            hintMatched = true
        }
    }

    fun onPreviewRequested() {
        requested = true
        previewHint = null
        pending = !exhausted
    }

    fun markExhausted() {
        exhausted = true
        previewHint = null
        pending = false
    }

    fun setPreviewHint(hint: TrackPreviewHint?) {
        // A hint without valid bounds is stored as null; only a null argument resets hintMatched.
        previewHint = hint?.takeIf { it.hasValidBounds() }
        if (hint == null) {
            hintMatched = false
        }
    }
}
