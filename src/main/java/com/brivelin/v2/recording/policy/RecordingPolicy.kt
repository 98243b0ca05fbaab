/*
 * Holds per-mode recording thresholds with no checks, unlike RecordingPolicyBaseline, which
 * rejects out-of-range values.
 */
package com.brivelin.v2.recording.policy

import com.brivelin.v2.recording.model.RecordingMode

data class RecordingPolicy(
    val version: String,
    val mode: RecordingMode,
    val maxAccuracyMeters: Double,
    val minimumPointDistanceMeters: Double,
    val noSignalTimeoutMs: Long,
    val straightLineBoundaryMeters: Double,
)
