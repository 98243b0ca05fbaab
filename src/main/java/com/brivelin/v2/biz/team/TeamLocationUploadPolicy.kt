/*
 * Pure timing rules for location uploads: intervalMs gives 20 s only when every condition is
 * favourable, remainingDelayMs turns a last send time into a wait, and gateDecision returns the
 * first blocking reason or ACCEPT.
 */
package com.brivelin.v2.biz.team

import kotlin.ranges.coerceAtLeast

internal object TeamLocationUploadPolicy {
    const val NORMAL_INTERVAL_MS = 20_000L
    const val CONSTRAINED_INTERVAL_MS = 40_000L
    const val LOW_BATTERY_THRESHOLD_PERCENT = 20

    fun intervalMs(environment: TeamLocationUploadEnvironment): Long {
        // An unknown (null) battery level never counts as low; exactly 20 counts as low.
        val lowBattery = environment.batteryPercent != null && environment.batteryPercent <= LOW_BATTERY_THRESHOLD_PERCENT
        return if (
            environment.isAppForeground &&
            !environment.isPowerSaveMode &&
            !lowBattery &&
            !environment.isDataSaverEnabled
        ) {
            NORMAL_INTERVAL_MS
        } else {
            CONSTRAINED_INTERVAL_MS
        }
    }

    fun remainingDelayMs(lastSentMs: Long?, nowMs: Long, intervalMs: Long): Long {
        // Never sent means no wait.
        if (lastSentMs == null) return 0L
        // A clock that went backwards gives elapsed 0, so the wait is capped at the full interval;
        // interval 20000, last 1000, now 6000 gives 15000.
        val elapsed = (nowMs - lastSentMs).coerceAtLeast(0L)
        return (intervalMs - elapsed).coerceAtLeast(0L)
    }

    fun gateDecision(
        environment: TeamLocationUploadEnvironment,
        nowMs: Long,
        lastGlobalSentMs: Long?,
        globalInFlight: Boolean,
        lastTeamSentMs: Long?,
        teamDedupWindowMs: Long
    ): TeamLocationUploadGateDecision {
        // Checks run in a fixed order: network, global window, in-flight, then team dedup.
        if (!environment.isNetworkAvailable) {
            return TeamLocationUploadGateDecision.NETWORK_UNAVAILABLE
        }

        val globalDelayMs = remainingDelayMs(lastGlobalSentMs, nowMs, intervalMs(environment))
        if (globalDelayMs > 0L) {
            return TeamLocationUploadGateDecision.GLOBAL_WINDOW
        }

        if (globalInFlight) {
            return TeamLocationUploadGateDecision.GLOBAL_IN_FLIGHT
        }

        val teamElapsedMs = lastTeamSentMs?.let { (nowMs - it).coerceAtLeast(0L) }
        // Last team send 3000 ms ago with a 5000 ms window gives TEAM_DEDUP; a null last send
        // never dedups.
        if (teamElapsedMs != null && teamElapsedMs < teamDedupWindowMs) {
            return TeamLocationUploadGateDecision.TEAM_DEDUP
        }

        return TeamLocationUploadGateDecision.ACCEPT
    }
}
