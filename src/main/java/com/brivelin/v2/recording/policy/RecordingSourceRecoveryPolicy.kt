/*
 * Decides when a silent location source may get one recovery attempt, and when another is allowed.
 * start and sourceReady open a silence window; reserveAttempt hands out an Attempt once the window
 * reaches SILENCE_MS, and beginAttempt confirms it only if it is still current. observeCallback
 * closes the window on each fresh callback and, after an attempt, counts healthy callbacks until
 * steady recovery re-arms the policy; suspend and sourceUnavailable drop any reservation.
 */
package com.brivelin.v2.recording.policy

class RecordingSourceRecoveryPolicy {
    /**
     * Compared by identity, so only the instance last reserved counts as pending.
     */
    class Attempt internal constructor(
        val silenceStartedAtMs: Long,
    )

    private var active = false
    private var hasSubscribedSource = false
    private var sourceReady = false
    private var silenceStartedAtMs = -1L
    private var lastCallbackAtMs = -1L
    /**
     * Set once an attempt begins; only start with resetAttempt or a full recovery clears it, so
     * one silence gets at most one attempt.
     */
    private var attempted = false
    private var pending: Attempt? = null
    private var recoveryStartedAtMs = -1L
    private var recoveryPoints = 0

    fun start(nowMs: Long, resetAttempt: Boolean) {
        require(nowMs >= 0)
        active = true
        if (resetAttempt) attempted = false
        restartObservation(nowMs)
    }

    fun suspend() {
        active = false
        pending = null
        clearRecovery()
    }

    fun sourceReady(nowMs: Long) {
        require(nowMs >= 0)
        sourceReady = true
        hasSubscribedSource = true
        restartObservation(nowMs)
    }

    fun sourceUnavailable() {
        sourceReady = false
        pending = null
        clearRecovery()
    }

    fun reserveAttempt(nowMs: Long): Attempt? {
        if (!active || !sourceReady || attempted || pending != null) return null
        // Example: a window opened at 10_000 allows an attempt from 70_000; a clock earlier than
        // the window start never qualifies.
        if (nowMs < silenceStartedAtMs || nowMs - silenceStartedAtMs < SILENCE_MS) return null
        return Attempt(silenceStartedAtMs).also { pending = it }
    }

    fun isPending(attempt: Attempt, nowMs: Long): Boolean {
        return pending == attempt &&
            active &&
            sourceReady &&
            !attempted &&
            nowMs >= silenceStartedAtMs &&
            nowMs - silenceStartedAtMs >= SILENCE_MS
    }

    fun beginAttempt(
        attempt: Attempt,
        nowMs: Long,
        subscribed: Boolean,
        receiving: Boolean,
    ): Boolean {
        if (!isPending(attempt, nowMs)) return false
        // The caller's live state says the source is gone, so the reservation is dropped instead
        // of counted.
        if (!subscribed || !receiving) {
            sourceUnavailable()
            return false
        }
        pending = null
        attempted = true
        clearRecovery()
        return true
    }

    fun observeCallback(lastCallbackAtMs: Long, healthy: Boolean) {
        if (!active || !hasSubscribedSource) return
        // Callbacks older than the current window start are stale and ignored.
        if (lastCallbackAtMs < silenceStartedAtMs) return
        sourceReady = true
        val previousCallbackAtMs = this.lastCallbackAtMs
        this.lastCallbackAtMs = lastCallbackAtMs
        silenceStartedAtMs = lastCallbackAtMs
        pending = null
        if (!attempted) return

        if (!healthy) {
            clearRecovery()
            return
        }
        if (lastCallbackAtMs == previousCallbackAtMs) return
        // A gap over MAX_RECOVERY_GAP_MS restarts the count. Example: healthy callbacks at 0,
        // 10_000, 20_000 and 30_000 reach 4 points over 30_000 ms, clearing attempted on the last
        // one.
        if (
            recoveryStartedAtMs < 0 ||
            previousCallbackAtMs < 0 ||
            lastCallbackAtMs - previousCallbackAtMs > MAX_RECOVERY_GAP_MS
        ) {
            recoveryStartedAtMs = lastCallbackAtMs
            recoveryPoints = 0
        }
        recoveryPoints += 1
        if (
            recoveryPoints >= MIN_RECOVERY_POINTS &&
            lastCallbackAtMs - recoveryStartedAtMs >= RECOVERY_DURATION_MS
        ) {
            attempted = false
            clearRecovery()
        }
    }

    private fun clearRecovery() {
        recoveryStartedAtMs = -1L
        recoveryPoints = 0
    }

    private fun restartObservation(nowMs: Long) {
        silenceStartedAtMs = nowMs
        lastCallbackAtMs = -1L
        pending = null
        clearRecovery()
    }

    companion object {
        const val RULE_VERSION = "native_gps_recovery_v1"
        const val SILENCE_MS = 60_000L
        const val RECOVERY_DURATION_MS = 30_000L
        const val MIN_RECOVERY_POINTS = 3
        const val MAX_RECOVERY_GAP_MS = 15_000L
    }
}
