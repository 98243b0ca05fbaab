/*
 * Holds a trip's evidence points, raw and post-processed stats, and completion state.
 */
package com.brivelin.v2.recording.diagnostics

data class RecordingTripEvidenceSnapshot(
    val points: List<RecordingEvidencePoint>,
    val stats: RecordingEvidenceStats,
    val postprocessStats: RecordingEvidenceStats?,
    val completed: Boolean
)
