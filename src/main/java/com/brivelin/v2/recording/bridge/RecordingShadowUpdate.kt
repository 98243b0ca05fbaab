/*
 * Pairs how the bridge handled one recording event with the experiment summary that follows it.
 */
package com.brivelin.v2.recording.bridge

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary
import com.brivelin.v2.recording.model.RecordingEventDisposition

data class RecordingShadowUpdate(
    val disposition: RecordingEventDisposition,
    val summary: RecordingExperimentSummary
)
