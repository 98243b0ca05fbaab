package com.brivelin.v3.share.track

/**
 * One-shot gate of a poster map capture: open until the result is delivered (or the capture is
 * cancelled, which delivers null); canDeliver() lets exactly one delivery through and closes it.
 */
class SharePosterCaptureGate {
    private var open = true

    fun isOpen(): Boolean = open

    fun isCurrent(): Boolean = open

    fun canDeliver(): Boolean {
        if (!open) return false
        open = false
        return true
    }
}
