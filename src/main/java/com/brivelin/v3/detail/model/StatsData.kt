/*
 * Holds a track's summary statistics, each value kept as a String.
 */
package com.brivelin.v3.detail.model

/**
 * The copy function takes the internal constructor's visibility, so code outside the module can
 * neither build nor copy instances.
 */
@ConsistentCopyVisibility
data class StatsData internal constructor(
    val totalDuration: String,
    val moveDuration: String,
    val restDuration: String,
    val maxSpeed: String,
    val avgSpeed: String,
    val totalAvgSpeed: String,
    val maxAltitude: String,
    val minAltitude: String,
    val ascent: String,
    val descent: String,
    val trackPointCount: String,
    val markerCount: String
)
