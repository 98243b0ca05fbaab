/*
 * Pairs an experiment assignment with whether the anonymous identity was persisted.
 */
package com.brivelin.v2.recording.bridge

import com.brivelin.v2.recording.experiment.ExperimentAssignment

data class RecordingRuntimeExperimentAssignment(
    val assignment: ExperimentAssignment,
    val anonymousIdentityPersisted: Boolean,
)
