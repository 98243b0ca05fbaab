package com.brivelin.v2.recording.diagnostics

/** Message and copyable text describing a failed feedback report. */
data class RecordingFeedbackFailureReport(
    val message: String,
    val copyText: String,
)
