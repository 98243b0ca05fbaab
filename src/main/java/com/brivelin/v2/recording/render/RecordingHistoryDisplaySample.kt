/*
 * Bundles display points of any type with two counts and a sampled flag.
 */
package com.brivelin.v2.recording.render

data class RecordingHistoryDisplaySample<T>(
    val points: List<T>,
    val sourcePointCount: Int,
    val mandatoryPointCount: Int,
    val sampled: Boolean,
)
