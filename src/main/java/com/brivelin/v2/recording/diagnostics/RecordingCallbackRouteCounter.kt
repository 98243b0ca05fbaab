/*
 * Counts callback outcomes per route index in an atomic array and drains them as a snapshot that
 * resets each slot.
 */
package com.brivelin.v2.recording.diagnostics

import java.util.concurrent.atomic.AtomicIntegerArray

class RecordingCallbackRouteCounter {
    private val counts = AtomicIntegerArray(SIZE)

    fun count(route: Int) {
        // Route values outside 0 until SIZE are ignored.
        if (route in 0 until SIZE) counts.incrementAndGet(route)
    }

    /**
     * Each slot is read and zeroed atomically on its own, so a concurrent increment lands in this
     * drain or the next, not lost.
     */
    fun drainCounts(): IntArray = IntArray(SIZE) { route -> counts.getAndSet(route, 0) }

    companion object {
        const val DROPPED_USER_GD = 0
        const val REPLAY_ONLY = 1
        const val MISSING_ACCURACY = 2
        const val NOT_RECORDING = 3
        const val PROVIDER_ERROR = 4
        const val SIZE = 5
    }
}
