/*
 * Measures how far a position lies from a route polyline and reports it only when it exceeds a
 * threshold. Callers append points with addRoutePoint, then call checkDeviation for each position
 * fix. Each call measures against the segment chosen by currentSegmentIndex and may then advance
 * that index, so results depend on call order. The companion's shared instance keeps this state
 * between callers until initState clears it.
 */
package com.brivelin.sixfootPro.utils

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 实时偏航检测器（基于点到线的垂直距离）
 */
class NavigationChecker {

    private val routePoints = mutableListOf<Point>()
    private var currentSegmentIndex = 0 // 当前匹配的路段索引

    // 地球半径（单位：米）
    private val EARTH_RADIUS = 6371000.0

    fun addRoutePoint(points: Point) {
        routePoints.add(points)
    }

    /**
     * 检查偏航距离
     * @param currentLat 当前位置纬度
     * @param currentLng 当前位置经度
     * @param thresholdMeters 偏航阈值（默认10米）
     * @return 垂直距离（米），未超过阈值或数据无效时返回 -1
     */
    fun checkDeviation(
        currentLat: Double,
        currentLng: Double,
        thresholdMeters: Double = 10.0
    ): Double {
        if (routePoints.size < 2) return -1.0 // 无效数据

        // 获取当前路段
        val (segmentStart, segmentEnd) = getCurrentSegment()

        // 计算垂直距离
        val deviation = calculatePerpendicularDistance(
            Point(currentLat, currentLng),
            segmentStart,
            segmentEnd
        )

        // 自动切换判断（当前位置接近路段终点则跳转下一段）
        checkSegmentSwitch(currentLat, currentLng)

        // The segment switch above only affects later calls. With the default 10 m threshold, a
        // distance of 12.3 m is returned as 12.3, while 8.0 m gives -1.0.
        return if (deviation > thresholdMeters) deviation else -1.0
    }

    /**
     * 计算点到线段的垂直距离（核心算法）
     */
    private fun calculatePerpendicularDistance(
        point: Point,
        lineStart: Point,
        lineEnd: Point
    ): Double {
        // 1. 取出三点的经纬度
        val p = doubleArrayOf(point.latitude, point.longitude)
        val a = doubleArrayOf(lineStart.latitude, lineStart.longitude)
        val b = doubleArrayOf(lineEnd.latitude, lineEnd.longitude)

        // 2. 计算三点间的距离（哈弗辛公式）
        val distAB = haversineDistance(a[0], a[1], b[0], b[1])
        // Ends less than 1e-3 m apart count as one point, which avoids dividing by a near-zero
        // distAB below.
        if (distAB < 1e-3) { // 同一点情况处理
            return haversineDistance(p[0], p[1], a[0], a[1])
        }

        val distAP = haversineDistance(p[0], p[1], a[0], a[1])
        val distBP = haversineDistance(p[0], p[1], b[0], b[1])

        // 海伦公式计算面积
        val s = (distAB + distAP + distBP) / 2
        val area = Math.sqrt(s * (s - distAB) * (s - distAP) * (s - distBP))

        // 面积法求高
        val height = 2 * area / distAB

        // 判断是否成钝角三角形（若成立则返回端点距离）
        val angleA = Math.pow(distAP, 2.0) > Math.pow(distBP, 2.0) + Math.pow(distAB, 2.0)
        // angleA is true when the angle at B is obtuse, so the foot of the perpendicular falls
        // beyond B and distBP is the nearest distance; angleB is the mirror case at A.
        val angleB = Math.pow(distBP, 2.0) > Math.pow(distAP, 2.0) + Math.pow(distAB, 2.0)

        return when {
            angleA -> distBP
            angleB -> distAP
            else -> height
        }
    }

    /**
     * 自动切换路段逻辑
     */
    private fun checkSegmentSwitch(currentLat: Double, currentLng: Double) {
        // The bound keeps index + 1 valid for getCurrentSegment. With 3 points the index goes from
        // 0 to 1 and then stays there, moving at most one step per call.
        if (currentSegmentIndex < routePoints.size - 2) {
            val nextPoint = routePoints[currentSegmentIndex + 1]
            val distToNext = haversineDistance(
                currentLat, currentLng,
                nextPoint.latitude, nextPoint.longitude
            )
            // 当接近下一个点15米内时切换路段
            if (distToNext < 15.0) {
                currentSegmentIndex++
            }
        }
    }

    private fun getCurrentSegment(): Pair<Point, Point> {
        return Pair(
            routePoints[currentSegmentIndex],
            routePoints[currentSegmentIndex + 1]
        )
    }

    /**
     * 地表两点距离计算（哈弗辛公式）
     */
    private fun haversineDistance(
        lat1: Double, lng1: Double,
        lat2: Double, lng2: Double
    ): Double {
        val lat1Rad = Math.toRadians(lat1)
        val lat2Rad = Math.toRadians(lat2)
        val deltaLat = Math.toRadians(lat2 - lat1)
        val deltaLng = Math.toRadians(lng2 - lng1)

        val a = sin(deltaLat / 2).pow(2) +
                cos(lat1Rad) * cos(lat2Rad) * sin(deltaLng / 2).pow(2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        return EARTH_RADIUS * c
    }

    /**
     * Needed between routes, because the shared instance otherwise keeps the old points and index.
     */
    fun initState() {
        routePoints.clear()
        currentSegmentIndex = 0
    }

    companion object {
        val instance: NavigationChecker = NavigationChecker()
    }
}
