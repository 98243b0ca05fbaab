/*
 * Immutable view of a recording session at one sequence, bundling status, mode, metrics and signal
 * flags, without any validation.
 */
package com.brivelin.v2.recording.model

data class RecordingSnapshot(
    val sessionId: String,
    val sequence: Long,
    val status: RecordingStatus,
    val mode: RecordingMode,
    val policyVersion: String,
    val metrics: TrackMetricsSnapshot,
    val pendingBoundary: SegmentType?,
    val gpsSignalLost: Boolean,
    val restoring: Boolean,
    val lastSegmentContribution: SegmentContribution? = null
)
