package com.brivelin.v2.recording.diagnostics

/**
 * One stored diagnostic file as the HTML report lists it: its name, its last change and its JSON
 * text.
 */
data class RecordingDiagnosticHtmlEntry(
    val fileName: String,
    val modifiedAtEpochMs: Long,
    val json: String
)
