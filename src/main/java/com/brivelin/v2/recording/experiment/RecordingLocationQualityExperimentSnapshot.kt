package com.brivelin.v2.recording.experiment

/**
 * Read-only snapshot of a shadow run's completeness and summary.
 */
data class RecordingLocationQualityExperimentSnapshot(
    val stateComplete: Boolean,
    val summary: RecordingLocationQualityShadowSummary?
)
