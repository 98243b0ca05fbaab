/*
 * Holds speed statistics: average, maximum, minimum, pace, distribution and chart points.
 */
package com.brivelin.sixfootPro.utils

data class SpeedAnalysis(
    val avgSpeed: Double,
    val maxSpeed: Double,
    val minSpeed: Double,
    val avgPace: Double,
    val speedDistribution: SpeedDistribution,
    val speedChart: List<SpeedPoint>
)
