package com.brivelin.v2.recording.diagnostics

/** A background anomaly reported for a recording session and connection. */
data class RecordingBackgroundAnomaly(
    val recordingSessionId: String,
    val connectionId: String,
    val reason: String,
)
