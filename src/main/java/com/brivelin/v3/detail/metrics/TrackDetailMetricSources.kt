/*
 * Records which MetricSource backs each of the distance, duration, speed, altitude and climb
 * figures.
 */
package com.brivelin.v3.detail.metrics

data class TrackDetailMetricSources(
    val distance: MetricSource,
    val duration: MetricSource,
    val speed: MetricSource,
    val altitude: MetricSource,
    val climb: MetricSource
)
