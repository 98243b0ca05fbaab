/*
 * Carries computed track figures, in the units their names state, together with optional speed and
 * altitude chart data, optional extra stats and the source of each metric.
 */
package com.brivelin.v3.detail.metrics

import com.brivelin.v3.detail.model.AltitudeChartData
import com.brivelin.v3.detail.model.SpeedChartData

/**
 * Both unavailable flags default to false, so callers that omit them mark the durations as
 * available.
 */
data class TrackDetailMetrics(
    val distanceMeters: Float,
    val totalDurationSeconds: Int,
    val moveDurationSeconds: Int,
    val restDurationSeconds: Int,
    val avgSpeedKmh: Float,
    val speedModuleMoveAverageSpeedKmh: Float,
    val totalAvgSpeedKmh: Float,
    val maxSpeedKmh: Float,
    val maxAltitudeMeters: Float,
    val minAltitudeMeters: Float,
    val ascentMeters: Float,
    val descentMeters: Float,
    val timeRangeText: String,
    val speedChartData: SpeedChartData?,
    val altitudeChartData: AltitudeChartData?,
    val v8Stats: TrackDetailV8Stats?,
    val sources: TrackDetailMetricSources,
    val durationUnavailable: Boolean = false,
    val moveDurationUnavailable: Boolean = false
)
