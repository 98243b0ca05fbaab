/*
 * Guards a video export with two budgets: 20 minutes overall from startTimeMs, and a per-phase
 * readiness wait of 15 s, or 60 s with extended warmup. Exceeding either throws
 * IllegalStateException through check, and the overall limit is tested first.
 */
package com.brivelin.v3.detail.track3d

class ReplayExportDeadline(private val startTimeMs: Long) {
    fun checkReady(now: Long, phaseStartedAtMs: Long, extendedWarmup: Boolean) {
        checkTimeLimit(now)
        val timeout = if (extendedWarmup) EXTENDED_READY_TIMEOUT_MS else READY_TIMEOUT_MS
        check(now - phaseStartedAtMs < timeout) { "Map resources did not become ready" }
    }

    fun checkTimeLimit(now: Long) {
        check(now - startTimeMs < EXPORT_TIME_LIMIT_MS) { "Video export time limit exceeded" }
    }

    companion object {
        const val READY_TIMEOUT_MS = 15_000L
        const val EXTENDED_READY_TIMEOUT_MS = 60_000L
        const val EXPORT_TIME_LIMIT_MS = 20 * 60_000L
    }
}
