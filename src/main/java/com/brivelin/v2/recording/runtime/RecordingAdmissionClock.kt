package com.brivelin.v2.recording.runtime

/**
 * Tracks the last accepted admission time and how much of a window
 * remains after it.
 */
internal class RecordingAdmissionClock {
    data class Observation(
        val remainingMs: Long,
        val elapsedMs: Long?
    )

    private var lastAccepted: Long? = null

    @Synchronized
    fun observe(nowMs: Long, windowMs: Long): Observation =
        Observation(
            remainingMs = remaining(nowMs, windowMs),
            elapsedMs = lastAccepted?.let { nowMs - it }
        )

    @Synchronized
    fun remaining(nowMs: Long, windowMs: Long): Long {
        val accepted = lastAccepted ?: return 0L
        // Example: accepted at 1000, window 5000, now 3500 gives 3500. The result is 0 before any
        // acceptance or once the window has passed.
        return (windowMs - (nowMs - accepted)).coerceAtLeast(0L)
    }

    @Synchronized
    fun accepted(nowMs: Long) {
        lastAccepted = nowMs
    }
}
