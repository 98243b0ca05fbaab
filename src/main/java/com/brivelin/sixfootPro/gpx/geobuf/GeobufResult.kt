/*
 * Pairs a feature list with an optional summary map.
 */
package com.brivelin.sixfootPro.gpx.geobuf

data class GeobufResult(
    val featureList: List<GeobufFeature>,
    val summary: kotlin.collections.Map<String, Any?>?,
) {
    /**
     * Re-parsed from summary on each read; null summary passed through.
     */
    val trackStats: ProcessedTrackStats?
        get() = ProcessedTrackStats.fromMap(summary)
}
