/*
 * Pairs a topology decision with the topology reason given for it.
 */
package com.brivelin.v2.recording.experiment

data class RecordingLocationTopologyEvaluation(
    val decision: RecordingLocationTopologyDecision,
    val reason: RecordingLocationTopologyReason,
)
