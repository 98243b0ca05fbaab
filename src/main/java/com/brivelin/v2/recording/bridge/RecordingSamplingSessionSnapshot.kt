/*
 * Holds the sampling experiment state kept for one recording track, keyed by track id and start
 * time; construction throws on invalid values, so every instance passes the checks below.
 */
package com.brivelin.v2.recording.bridge

import com.brivelin.v2.recording.experiment.RecordingExperiment
import com.brivelin.v2.recording.policy.RecordingSamplingPolicy

data class RecordingSamplingSessionSnapshot(
    val trackId: Long,
    val trackStartTimeMs: Long,
    val runtimeAssignment: RecordingRuntimeExperimentAssignment,
    val policy: RecordingSamplingPolicy,
    val processingIntervalMs: Long
) {
    /**
     * Any failed check throws IllegalArgumentException, which the codec turns into a null decode.
     */
    init {
        require(trackId > 0L && trackStartTimeMs > 0L)
        require(processingIntervalMs > 0L)
        require(runtimeAssignment.assignment.experiment == RecordingExperiment.SAMPLING_V2)
        require(runtimeAssignment.assignment.cohort.isNotBlank())
    }
}
