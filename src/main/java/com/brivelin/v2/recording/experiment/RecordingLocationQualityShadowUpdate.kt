/*
 * Pairs a single location quality decision with a shadow comparison summary.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.engine.RecordingLocationQualityDecision

data class RecordingLocationQualityShadowUpdate(
    val decision: RecordingLocationQualityDecision,
    val summary: RecordingLocationQualityShadowSummary,
)
