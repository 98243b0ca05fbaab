/*
 * Holds one confirmed GPS-loss time behind a generation token: callers take token(), and confirm()
 * records only while that token is current and the boundary is enabled. Each reset, suspend or
 * resume bumps the generation and voids earlier tokens, but only reset clears the time.
 */
package com.brivelin.v2.recording.runtime

internal class ConfirmedGpsLossBoundary {
    private var generation = 0L
    private var confirmationTimeMs = 0L
    private var enabled = true

    @Synchronized
    fun token(): Long = generation

    @Synchronized
    fun confirmationTimeMs(): Long = confirmationTimeMs

    @Synchronized
    fun admissionSnapshot(): AdmissionSnapshot =
        AdmissionSnapshot(if (enabled) confirmationTimeMs else 0L)

    @Synchronized
    fun isCurrent(token: Long): Boolean = enabled && generation == token

    @Synchronized
    fun confirm(token: Long, confirmationTimeMs: Long, priorTimeMs: Long?): Boolean {
        if (!isCurrent(token) || confirmationTimeMs <= 0L) return false
        // Replaces the time only when none is stored or the caller's prior is not older; e.g.
        // stored 500 with prior 400 keeps 500 but still returns true.
        if (this.confirmationTimeMs == 0L ||
            priorTimeMs == null ||
            priorTimeMs >= this.confirmationTimeMs
        ) {
            this.confirmationTimeMs = confirmationTimeMs
        }
        return true
    }

    @Synchronized
    fun reset(enabled: Boolean) {
        generation += 1L
        confirmationTimeMs = 0L
        this.enabled = enabled
    }

    @Synchronized
    fun suspendSameSession() {
        generation += 1L
        enabled = false
    }

    @Synchronized
    fun resumeSameSession() {
        generation += 1L
        enabled = true
    }

    data class AdmissionSnapshot(
        val confirmationTimeMs: Long
    ) {
        fun crosses(
            fromExclusiveMs: Long,
            toInclusiveMs: Long,
            @Suppress("UNUSED_PARAMETER") inclusive: Boolean
        ): Boolean {
            // A zero snapshot never crosses; e.g. confirmation 1000 crosses the window 900..1100
            // but not 1000..1100.
            return fromExclusiveMs > 0L &&
                fromExclusiveMs < confirmationTimeMs &&
                confirmationTimeMs < toInclusiveMs
        }
    }
}
