/*
 * Holds the processed points, segments and overall summary together.
 */
package com.brivelin.sixfootPro.trackprocessor

data class TrackProcessorResult(
    val points: List<TrackProcessorPoint>,
    val segments: List<TrackProcessorSegment>,
    val summary: TrackProcessorSummary
)
