/*
 * Bundles a RecordingExperiment with its ExperimentState and a cohort string.
 */
package com.brivelin.v2.recording.experiment

data class ExperimentAssignment(
    val experiment: RecordingExperiment,
    val state: ExperimentState,
    val cohort: String
)
