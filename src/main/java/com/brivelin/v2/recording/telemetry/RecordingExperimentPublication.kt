/*
 * Groups an experiment summary with whether it was stored locally and a list of sink results.
 */
package com.brivelin.v2.recording.telemetry

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary

data class RecordingExperimentPublication(
    val summary: RecordingExperimentSummary,
    val localPersisted: Boolean,
    val results: List<RecordingExperimentSinkResult>
)
