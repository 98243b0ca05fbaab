/*
 * Admits a slow-operation report only when it took at least 50 ms and that operation was last
 * admitted 60 s or more earlier. Refused calls leave the stored time unchanged.
 */
package com.brivelin.v2.recording.diagnostics

import java.util.concurrent.ConcurrentHashMap

class DiagnosticSlowGate {
    private val last = ConcurrentHashMap<String, Long>()
    /**
     * Synchronized so the check and the update happen as one step, and two threads cannot both be
     * admitted for one operation.
     */
    @Synchronized
    fun allow(
        operation: String,
        durationMs: Long,
        nowMs: Long,
    ): Boolean {
        // For example, an operation admitted at 1 000 ms is refused at 60 999 and admitted again
        // at 61 000.
        if (durationMs < 50 || (last[operation]?.let { nowMs - it < 60_000 } == true)) return false
        last[operation] = nowMs
        return true
    }
}
