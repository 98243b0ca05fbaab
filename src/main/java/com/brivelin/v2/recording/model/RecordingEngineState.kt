/*
 * Holds recording progress as one immutable value; its defaults describe an idle session with no
 * id, config or accepted point, zero counters and default metrics.
 */
package com.brivelin.v2.recording.model

data class RecordingEngineState(
    val sessionId: String? = null,
    val config: RecordingSessionConfig? = null,
    val status: RecordingStatus = RecordingStatus.IDLE,
    val lastSequence: Long = 0,
    val lastAcceptedPoint: RecordingPoint? = null,
    val pendingBoundary: SegmentType? = null,
    val gpsSignalLost: Boolean = false,
    val restoring: Boolean = false,
    val rawLocationCount: Long = 0,
    val sequenceGapCount: Long = 0,
    val metrics: TrackMetricsSnapshot = TrackMetricsSnapshot(),
)
