/*
 * Holds a recording's distance, climb, descent and duration, with source and read time.
 */
package com.brivelin.v2.recording.diagnostics

data class RecordingEvidenceStats(
    val distanceMeters: Double,
    val ascentMeters: Double,
    val descentMeters: Double,
    val durationSeconds: Long,
    val source: String,
    val readAtMs: Long,
)
