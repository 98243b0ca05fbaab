/*
 * Runs the first filtering stage of elevation analysis. One pass keeps interior points whose
 * elevation keeps moving in the same direction. A second pass drops kept points that are steeper
 * than slopeThreshold percent from the last accepted point. The end samples are then added back
 * when their elevation is not NaN. The results go to distances, elevations and survivedIndexes,
 * which stay null until approximate() returns true.
 */
package com.brivelin.sixfootPro.immortal

import android.annotation.SuppressLint

import com.ads.base.utils.Trace
import com.brivelin.sixfootPro.utils.Haversine
import kotlin.math.abs

/**
 * ElevationApproximator - 海拔阶梯过滤与坡度剔除
 */
class ElevationApproximator(
    private val samples: List<ElevationAnalysisUtils.ElevationSample>,
    private val slopeThreshold: Float
) {
    var distances: DoubleArray? = null
        private set
    var elevations: DoubleArray? = null
        private set
    /**
     * Holds the positions in samples of the surviving points, in the same order as distances and
     * elevations.
     */
    var survivedIndexes: IntArray? = null
        private set

    @SuppressLint("DefaultLocale")
    fun approximate(): Boolean {
        val n = samples.size
        if (n < 4) return false

        val keep = BooleanArray(n)
        var keepCount = 0

        // prev is the last kept point rather than i - 1, so a trend spans any points dropped in
        // between.
        var prev = 0
        for (i in 1 until n - 1) {
            val eval = samples[prev].elevation
            val ele = samples[i].elevation
            val evaln = samples[i + 1].elevation

            val trend1 = ele - eval
            val trend2 = evaln - ele

            // A positive product needs both trends to have strictly the same sign, so a point
            // inside a steady rise or fall is kept and a peak, valley, flat step or NaN elevation
            // is dropped. Example: 100, 105, 110 keeps 105; 100, 105, 103 drops it.
            if (trend1 * trend2 > 0.0) {
                keep[i] = true
                keepCount++
                prev = i
            }
        }

        if (!samples[n - 1].elevation.isNaN()) {
            keep[n - 1] = true
            keepCount++
        }

        if (keepCount < 2) return false

        var lastKeeped = 0

        var finalKeepCount = 0
        for (i in 1 until n - 1) {
            if (keep[i]) {
                val ele = samples[i].elevation
                val lastEle = samples[lastKeeped].elevation

                val dist: Double
                // When both points have nonzero latitude and longitude, the Haversine result times
                // 1000 is used as the horizontal distance; a coordinate of exactly 0.0 counts as
                // missing and the difference of distance values is used instead.
                if (samples[i].latitude != 0.0 && samples[i].longitude != 0.0 &&
                    samples[lastKeeped].latitude != 0.0 && samples[lastKeeped].longitude != 0.0
                ) {
                    dist = Haversine.distance(
                        samples[lastKeeped].latitude, samples[lastKeeped].longitude,
                        samples[i].latitude, samples[i].longitude
                    ) * 1000.0
                } else {
                    dist = samples[i].distance - samples[lastKeeped].distance
                }

                // Slope is a percentage, so a rise of 5 over 50 gives 10. A zero or negative
                // distance gives slope 0. A rejected point does not move lastKeeped, so the next
                // point is compared with the last accepted one.
                val slope = if (dist > 0.0) ((ele - lastEle) * 100.0 / dist) else 0.0
                if (abs(slope) > slopeThreshold.toDouble()) {
                    Trace.debug("ElevationApproximator", "坡度超过阈值，过滤掉这个点 Filter slope: $slope, dist: $dist, ele: $ele, prevEle: $lastEle")
                    keep[i] = false
                } else {
                    finalKeepCount++
                    lastKeeped = i
                }
            }
        }

        // Only interior points are counted here, so at least two must pass the slope check.
        if (finalKeepCount < 2) return false

        if (!samples[0].elevation.isNaN()) {
            keep[0] = true
        }
        if (!samples[n - 1].elevation.isNaN()) {
            keep[n - 1] = true
        }

        val outDistances = ArrayList<Double>()
        val outElevations = ArrayList<Double>()
        val outSurvivedIndexes = ArrayList<Int>()

        var prevIdx = -1
        var accumDist = 0.0

        // Distances are summed between consecutive surviving points using the same
        // coordinate-or-distance rule, so the first surviving point gets 0.
        for (i in 0 until n) {
            if (keep[i]) {
                if (prevIdx >= 0 && samples[i].latitude != 0.0 && samples[i].longitude != 0.0 &&
                    samples[prevIdx].latitude != 0.0 && samples[prevIdx].longitude != 0.0
                ) {
                    accumDist += Haversine.distance(
                        samples[prevIdx].latitude, samples[prevIdx].longitude,
                        samples[i].latitude, samples[i].longitude
                    ) * 1000.0
                } else if (prevIdx >= 0) {
                    accumDist += (samples[i].distance - samples[prevIdx].distance)
                } else {
                    accumDist += 0.0
                }
                outDistances.add(accumDist)
                outElevations.add(samples[i].elevation)
                outSurvivedIndexes.add(i)
                prevIdx = i
            }
        }

        distances = outDistances.toDoubleArray()
        elevations = outElevations.toDoubleArray()
        survivedIndexes = outSurvivedIndexes.toIntArray()

        val reduction = (1.0 - distances!!.size.toDouble() / n) * 100
        com.ads.base.utils.Trace.debug("ElevationApproximator", "[approximate] 第一阶段过滤完成 - 原始点数: " + n + ", 过滤后点数: " + distances!!.size + ", 过滤率: " + String.format("%.1f", reduction) + "%")
        return true
    }
}
