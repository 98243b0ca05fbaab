/*
 * Holds one recording run's diagnostics: location-source start and callback counts split by source
 * kind and callback origin, wake-lock hold time, recording duration, effective points per hour and
 * 90th-percentile persistence lag.
 */
package com.brivelin.v2.recording.telemetry

data class RecordingRuntimeDiagnosticsSnapshot(
    val locationSourceStartCount: Long,
    val locationCallbackCount: Long,
    val primaryLocationSourceCount: Long,
    val auxiliaryLocationSourceCount: Long,
    val unknownLocationSourceCount: Long,
    val systemGpsLocationCallbackCount: Long,
    val amapLocationCallbackCount: Long,
    val locationHelperGpsCallbackCount: Long,
    val locationHelperNetworkCallbackCount: Long,
    val unknownLocationCallbackCount: Long,
    val wakeLockHeldMs: Long,
    val recordingDurationMs: Long,
    val effectivePointsPerHour: Double,
    val persistenceLagP90Ms: Long
)
