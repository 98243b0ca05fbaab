/*
 * Computes total ascent and descent of an elevation profile in two stages. ElevationApproximator
 * first drops non-monotonic and over-steep points and rebuilds cumulative distances. A recursive
 * split then keeps only points lying farther than elevThreshold from the chord between points
 * already kept. Ascent and descent are summed over consecutive kept points, which are also
 * returned as extremums, and each early exit returns zero totals with an empty list.
 */
package com.brivelin.sixfootPro.immortal

import com.brivelin.sixfoot.lib.utils.LogX
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * 海拔分析工具类
 * 负责计算累计爬升、累计下降以及关键极值点识别
 */
object ElevationAnalysisUtils {

    /**
     * 数据点模型
     */
    data class ElevationSample(
        val distance: Double,
        val elevation: Double,
        val latitude: Double = 0.0,
        val longitude: Double = 0.0
    )

    /**
     * 极值点模型
     */
    data class Extremum(
        val distance: Double,
        val elevation: Double
    )

    /**
     * 计算结果模型
     */
    data class ElevationResult(
        val totalUp: Double,
        val totalDown: Double,
        val extremums: List<Extremum>
    )

    /**
     * 计算累计爬升和下降
     */
    fun calculateElevationDiffs(
        samples: List<ElevationSample>,
        elevThreshold: Double,
        slopeThreshold: Float,
        log: (String) -> Unit
    ): ElevationResult {
        if (samples.size < 4) {
            LogX.d("ElevationAnalysisUtils", "[calculateElevationDiffs] 点数不足 (${samples.size} < 4)，跳过计算")
            return ElevationResult(0.0, 0.0, emptyList())
        }

        // 第一阶段：海拔阶梯过滤与坡度剔除
        val approximator = ElevationApproximator(samples, slopeThreshold)
        if (!approximator.approximate()) {
            log("[calculateElevationDiffs] 第一阶段过滤失败，点数: ${samples.size}，返回 0 以避免噪声")
            return ElevationResult(0.0, 0.0, emptyList())
        }

        val distances = approximator.distances
        val elevations = approximator.elevations
        val survivedIndexes = approximator.survivedIndexes

        if (distances == null || elevations == null || survivedIndexes == null) {
            log("[calculateElevationDiffs] 第一阶段过滤结果为空，返回 0")
            return ElevationResult(0.0, 0.0, emptyList())
        }

        if (distances.size < 2) {
            log("[calculateElevationDiffs] 第一阶段过滤后点数不足: ${distances.size}")
            return ElevationResult(0.0, 0.0, emptyList())
        }

        val filteredCount = distances.size
        val reduction = (1.0 - filteredCount.toDouble() / samples.size) * 100
        log("[calculateElevationDiffs] 第一阶段过滤完成 - 原始点数: ${samples.size}, 过滤后点数: $filteredCount, 过滤率: ${String.format("%.1f", reduction)}%")

        /**
         * Rebuilt samples carry the approximator's cumulative distance, which starts at 0 at the
         * first surviving point, and leave latitude and longitude at their 0.0 defaults.
         */
        val filteredSamples = ArrayList<ElevationSample>()
        for (i in distances.indices) {
            filteredSamples.add(ElevationSample(distances[i], elevations[i]))
        }

        val n = filteredSamples.size
        val indices = BooleanArray(n)

        /**
         * Both end points are always kept, so the first recursion tests every interior point
         * against the chord between them and the totals span the whole filtered track.
         */
        indices[0] = true
        indices[n - 1] = true

        findMaximumExtremumBetween(filteredSamples, 0, n - 1, indices, elevThreshold)

        val extremumPoints = ArrayList<Extremum>()
        for (i in 0 until n) {
            if (indices[i]) {
                val sample = filteredSamples[i]
                extremumPoints.add(Extremum(sample.distance, sample.elevation))
            }
        }

        if (extremumPoints.size < 2) {
            return ElevationResult(0.0, 0.0, extremumPoints)
        }

        var totalUp = 0.0
        var totalDown = 0.0
        val mCount = extremumPoints.size

        /**
         * Example: kept elevations 100, 130, 120, 150 give an ascent of 30 + 30 = 60 and a descent
         * of 10; equal neighbours add 0 to the descent.
         */
        for (i in 1 until mCount) {
            val prev = extremumPoints[i - 1]
            val curr = extremumPoints[i]
            val valDiff = curr.elevation - prev.elevation

            if (valDiff > 0) {
                totalUp += valDiff
            } else {
                totalDown += abs(valDiff)
            }
        }

        val upStr = "%.2f".format(totalUp)
        val downStr = "%.2f".format(totalDown)
        log("[calculateElevationDiffs] 两阶段过滤计算完成 - 累计爬升: ${upStr}m, 累计下降: ${downStr}m, 极值点数: ${extremumPoints.size}, 原始点数: ${samples.size}, 第一阶段过滤后: ${filteredSamples.size}")

        return ElevationResult(totalUp, totalDown, extremumPoints)
    }

    /**
     * 递归算法寻找极值点
     */
    private fun findMaximumExtremumBetween(
        points: List<ElevationSample>,
        left: Int,
        right: Int,
        indices: BooleanArray,
        tolerance: Double
    ) {
        if (right - left < 2) {
            return
        }

        val pLeft = points[left]
        val pRight = points[right]
        // Seeding the maximum with the tolerance means only a point strictly farther than the
        // tolerance can be chosen; if none is, maxIdx stays at left and this span adds no marks.
        var maxDist = tolerance
        var maxIdx = left

        for (i in left + 1 until right) {
            val pMid = points[i]
            // Distance is the x axis and elevation the y axis with no scaling, so the tolerance
            // applies to the Euclidean distance mixing both.
            val d = pointToLineDist(pMid.distance, pMid.elevation, pLeft.distance, pLeft.elevation, pRight.distance, pRight.elevation)

            if (d > maxDist) {
                maxIdx = i
                maxDist = d
            }
        }

        if (maxIdx != left) {
            indices[maxIdx] = true
            // Recursing on both halves around the farthest point marks every point that lies
            // outside the tolerance of its local chord; the split point bounds both halves.
            findMaximumExtremumBetween(points, left, maxIdx, indices, tolerance)
            findMaximumExtremumBetween(points, maxIdx, right, indices, tolerance)
        }
    }

    /**
     * 点 (px, py) 到线段 (x1, y1)-(x2, y2) 的距离
     */
    private fun pointToLineDist(px: Double, py: Double, x1: Double, y1: Double, x2: Double, y2: Double): Double {
        // Measures distance to the segment rather than to the infinite line, because t is clamped
        // to [0, 1]; a zero-length segment would make the divisor 0, so it is measured to the
        // single point instead.
        val dx = x2 - x1
        val dy = y2 - y1

        if (dx == 0.0 && dy == 0.0) {
            val ddx = px - x1
            val ddy = py - y1
            return sqrt(ddx * ddx + ddy * ddy)
        }

        var t = ((px - x1) * dx + (py - y1) * dy) / (dx * dx + dy * dy)
        // Example: segment (0,0)-(100,0) and point (50,10) give t = 0.5, nearest point (50,0),
        // distance 10; point (150,0) gives t = 1.5, clamped to 1, distance 50.
        t = max(0.0, min(1.0, t))

        val nx = x1 + t * dx
        val ny = y1 + t * dy

        val ddx2 = px - nx
        val ddy2 = py - ny

        return sqrt(ddx2 * ddx2 + ddy2 * ddy2)
    }
}
