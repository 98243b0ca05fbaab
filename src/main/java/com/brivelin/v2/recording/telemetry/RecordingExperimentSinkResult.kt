/*
 * Records whether one named sink's emit succeeded, with an optional reason code.
 */
package com.brivelin.v2.recording.telemetry

data class RecordingExperimentSinkResult(
    val sinkName: String,
    val success: Boolean,
    val reasonCode: String? = null
)
