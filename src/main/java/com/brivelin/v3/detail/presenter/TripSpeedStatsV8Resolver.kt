/*
 * Feeds a whole point list through a TrackAnalysisUtilsV8 analyzer in list order, then turns its
 * maximum and average moving speeds into a nullable result, dropping values that cannot be shown.
 */
package com.brivelin.v3.detail.presenter

import androidx.compose.runtime.internal.StabilityInferred
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.utils.TrackAnalysisUtilsV8

@StabilityInferred(parameters = 1)
object TripSpeedStatsV8Resolver {
    private const val speedStopThreshold = 2.0
    private const val endSpeedThreshold = 20.0f
    private const val endDistThreshold = 100.0f
    private const val endTimeThresholdMs = 300.0f

    fun computeSpeedStats(points: List<RMGpsPointTable>): TripSpeedStatsV8Result {
        // With zero or one point, both fields come back null and no analyzer is built.
        if (points.size < 2) return TripSpeedStatsV8Result(null, null)
        val analyzer = TrackAnalysisUtilsV8(
            speedStopThreshold,
            endSpeedThreshold,
            endDistThreshold,
            endTimeThresholdMs,
        )
        for (point in points) {
            // Each point goes in with the second argument true.
            analyzer.addPoint(point, true)
        }
        val result = analyzer.getAnalysisResult()
        val maxSpeed = result.maxSpeed
        val maxSpeedResolved = when {
            // Infinity, NaN, zero and negative values all map to null, so a caller never receives
            // 0 as a speed; for example, a max of 0f yields speedMaxMps = null.
            maxSpeed.isInfinite() || maxSpeed.isNaN() || maxSpeed <= 0f -> null
            else -> maxSpeed
        }
        val avgSpeed = result.avgMoveSpeed
        val avgSpeedResolved = when {
            avgSpeed.isInfinite() || avgSpeed.isNaN() || avgSpeed <= 0f -> null
            else -> avgSpeed
        }
        return TripSpeedStatsV8Result(
            speedMaxMps = maxSpeedResolved,
            averageSpeedMps = avgSpeedResolved,
        )
    }
}
