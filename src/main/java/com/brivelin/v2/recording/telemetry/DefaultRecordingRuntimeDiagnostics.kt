/*
 * Accumulates counters for one recording run in mutable fields. Every public method reads or
 * writes them under the same object monitor, so callbacks from several threads and a concurrent
 * snapshot see consistent values. start sets the time origin once, and the on* methods are called
 * as events happen. snapshot derives durations, a rate and a percentile from the fields without
 * resetting them. The accepted point count is not tracked here; the caller of snapshot passes it
 * in.
 */
package com.brivelin.v2.recording.telemetry

import com.brivelin.v2.recording.port.RecordingLocationSourceId
import com.brivelin.v2.recording.port.RecordingLocationSourceRole

/**
 * Counts what the recording runtime reports: location sources started (distinct sources by role)
 * and their callbacks, how long the wake lock was held, and how late points were persisted.
 * Times are elapsed-realtime milliseconds.
 */
class DefaultRecordingRuntimeDiagnostics {
    private var startedAtMs: Long? = null
    private var locationSourceStartCount = 0L
    /**
     * This is a set, so a source started twice counts once in the per-role counts, while
     * locationSourceStartCount counts every start.
     */
    private val startedSources = linkedSetOf<RecordingLocationSourceId>()
    private val callbackCounts = mutableMapOf<RecordingLocationSourceId, Long>()
    /**
     * Non-null only while a wake lock span is open, and it holds the first acquire time. Repeated
     * acquires before a release therefore count as one span.
     */
    private var wakeLockAcquiredAtMs: Long? = null
    private var wakeLockHeldMs = 0L
    private val persistenceLagsMs = mutableListOf<Long>()

    @Synchronized
    fun start(elapsedRealtimeMs: Long) {
        if (startedAtMs == null) startedAtMs = elapsedRealtimeMs
    }

    @Synchronized
    fun onLocationSourceStarted(sourceId: RecordingLocationSourceId) {
        locationSourceStartCount += 1
        startedSources += sourceId
    }

    @Synchronized
    fun onLocationCallback(sourceId: RecordingLocationSourceId) {
        callbackCounts[sourceId] = (callbackCounts[sourceId] ?: 0L) + 1L
    }

    @Synchronized
    fun onWakeLockAcquired(elapsedRealtimeMs: Long) {
        if (wakeLockAcquiredAtMs == null) wakeLockAcquiredAtMs = elapsedRealtimeMs
    }

    @Synchronized
    fun onWakeLockReleased(elapsedRealtimeMs: Long) {
        val acquiredAt = wakeLockAcquiredAtMs ?: return
        // A release stamped before its acquire adds 0 instead of a negative span. For example, an
        // acquire at 1000 and a release at 4000 add 3000 and close the span; a release with no
        // open span already returned at the line above.
        wakeLockHeldMs += (elapsedRealtimeMs - acquiredAt).coerceAtLeast(0L)
        wakeLockAcquiredAtMs = null
    }

    @Synchronized
    fun onPersistenceCommitted(lagMs: Long) {
        persistenceLagsMs += lagMs.coerceAtLeast(0L)
    }

    /**
     * A wake lock still held counts up to elapsedRealtimeMs; points per hour are the accepted
     * points over the time since start (0 before an hour fraction has passed).
     */
    @Synchronized
    fun snapshot(elapsedRealtimeMs: Long, acceptedPointCount: Long): RecordingRuntimeDiagnosticsSnapshot {
        val durationMs = startedAtMs?.let { (elapsedRealtimeMs - it).coerceAtLeast(0L) } ?: 0L
        val heldMs = wakeLockHeldMs + (wakeLockAcquiredAtMs?.let { (elapsedRealtimeMs - it).coerceAtLeast(0L) } ?: 0L)
        val lags = persistenceLagsMs.sorted()
        // P90 takes the sorted lag at index (size-1)*9/10 with integer division, so 10 lags give
        // index 8 and a single lag gives index 0. For the rate, 120 accepted points over 1_800_000
        // ms give 240 points per hour.
        return RecordingRuntimeDiagnosticsSnapshot(
            locationSourceStartCount = locationSourceStartCount,
            locationCallbackCount = callbackCounts.values.sum(),
            primaryLocationSourceCount = countByRole(RecordingLocationSourceRole.PRIMARY_RECORDING),
            auxiliaryLocationSourceCount = countByRole(RecordingLocationSourceRole.AUXILIARY),
            unknownLocationSourceCount = countByRole(RecordingLocationSourceRole.UNKNOWN),
            systemGpsLocationCallbackCount = callbackCounts[RecordingLocationSourceId.SYSTEM_GPS] ?: 0L,
            amapLocationCallbackCount = callbackCounts[RecordingLocationSourceId.AMAP] ?: 0L,
            locationHelperGpsCallbackCount = callbackCounts[RecordingLocationSourceId.LOCATION_HELPER_GPS] ?: 0L,
            locationHelperNetworkCallbackCount = callbackCounts[RecordingLocationSourceId.LOCATION_HELPER_NETWORK] ?: 0L,
            unknownLocationCallbackCount = callbackCounts[RecordingLocationSourceId.UNKNOWN] ?: 0L,
            wakeLockHeldMs = heldMs,
            recordingDurationMs = durationMs,
            effectivePointsPerHour = if (durationMs > 0L) acceptedPointCount * 3_600_000.0 / durationMs else 0.0,
            persistenceLagP90Ms = if (lags.isEmpty()) 0L else lags[((lags.size - 1) * 9) / 10],
        )
    }

    private fun countByRole(role: RecordingLocationSourceRole): Long =
        startedSources.count { it.role == role }.toLong()
}
