package com.brivelin.v2.recording.diagnostics

/**
 * Counters of one diagnostic event writer at a moment: events given a sequence number, written to
 * disk, dropped on a full queue and failed writes.
 */
data class RecordingDiagnosticEventWriterSnapshot(
    val trackId: Long,
    val recordingSessionId: String,
    val processSessionId: String,
    val sequence: Long,
    val writtenCount: Long,
    val droppedCount: Long,
    val writeFailureCount: Long,
    val closed: Boolean,
)
