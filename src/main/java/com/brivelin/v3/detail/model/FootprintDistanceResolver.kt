/*
 * Turns a footprint into completed meters, remaining meters and a completed percent, using either
 * the footprint's own distance or a waypoint matched by position and timestamp. resolveProgress
 * uses the raw distance when it fits inside the total. Otherwise findNearestPointIndex picks a
 * waypoint, and extractDistances supplies that waypoint's mileage, with computeCumulativeDistances
 * as the fallback. buildProgress then clamps the result. Every method reads the same waypoint
 * array layout: index 0 time, 1 latitude, 2 longitude, 5 mileage and 6 a flag. The object holds no
 * mutable state.
 */
package com.brivelin.v3.detail.model

import com.brivelin.sixfoot.http.response.ResponseWayPoints
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 根据 ResponseWayPoints 提取轨迹点，结合用户当前位置与足迹时间戳，
 * 估算已完成距离、剩余距离和已完成百分比。
 */
object FootprintDistanceResolver {

    // 轨迹点里程允许超出总长的容差
    const val tolerance = 0.5

    const val unitWeight = 1.0

    // 地球平均半径（米，用于 Haversine 公式）
    const val earthRadiusMeters = 6_371_008.8

    /**
     * A point needs at least three entries so that indices 1 and 2 can be read as latitude and
     * longitude.
     */
    fun isValidPoint(point: DoubleArray): Boolean {
        if (point.size < 3) return false
        return isValidCoordinate(point[1], point[2])
    }

    /**
     * 返回与 (lat, lon) 最接近的有效轨迹点索引。
     * - 坐标无效时，若足迹时间戳落在轨迹点时间范围内，返回时间最接近的点，否则返回 null。
     * - 有多组相距不远且索引连续的候选点时，取时间最接近的一组中距离最近的点。
     */
    fun findNearestPointIndex(
        points: List<DoubleArray>,
        lat: Double,
        lon: Double,
        targetTs: Long
    ): Int? {
        // The result is built from positions in validIndices, so each returned value maps back
        // through this list to an index in points.
        val validIndices = points.indices.filter { isValidPoint(points[it]) }
        if (validIndices.isEmpty()) return null

        // 规范化足迹时间戳，并判断其是否落在轨迹点（索引0）的时间范围内
        val targetTime = toMeters(targetTs.toDouble())
        // Points whose index-0 value is missing, non-finite or not positive drop out of the time
        // range instead of failing.
        val pointTimes = validIndices.mapNotNull { toMeters(points[it].getOrNull(0)) }
        val inTimeRange = targetTime != null && pointTimes.isNotEmpty() &&
            targetTime >= pointTimes.min() && targetTime <= pointTimes.max()

        // 坐标不可用时按时间匹配
        if (!isValidCoordinate(lat, lon)) {
            // A true inTimeRange guarantees targetTime is non-null, and the !! calls below rely on
            // that.
            if (!inTimeRange) return null
            return validIndices
                .filter { toMeters(points[it].getOrNull(0)) != null }
                .minByOrNull { abs(toMeters(points[it][0])!! - targetTime!!) }
        }

        // 计算所有轨迹点到目标的 Haversine 距离，用于比较接近度
        val distances = validIndices.map { idx ->
            haversineDistance(
                lat1 = lat,
                lon1 = lon,
                lat2 = points[idx][1],
                lon2 = points[idx][2]
            )
        }
        // 最短距离，作为候选分组的基准
        val minDist = distances.min()
        // On equal distances indexOf keeps the earliest valid point.
        val bestIdx = validIndices[distances.indexOf(minDist)]
        // 时间戳不在轨迹点时间范围内时直接返回最近点
        if (!inTimeRange) return bestIdx

        // 将距离在 minDist+1 以内的点作为候选，后续在候选组间比较时间接近度
        val candidateIndices = validIndices.indices.filter { pos ->
            distances[pos] <= minDist + 1.0
        }

        // 按轨迹点索引是否连续把候选点划分为组
        val groups = mutableListOf<MutableList<Int>>()
        // Groups hold positions in validIndices, and a run continues only when the original
        // indices are adjacent. For example, valid indices [0,1,2,7,8] with candidate positions
        // 0,1,3,4 form groups [0,1] and [3,4].
        candidateIndices.forEach { pos ->
            val lastGroup = groups.lastOrNull()
            val lastPos = lastGroup?.lastOrNull()
            if (lastPos != null && validIndices[pos] == validIndices[lastPos] + 1) {
                groups.last().add(pos)
            } else {
                groups.add(mutableListOf(pos))
            }
        }
        // With one group there is no alternative pass to choose between by time.
        if (groups.size < 2) return bestIdx

        // Each group is scored by its member closest in time to targetTime, and groups with no
        // usable times are dropped.
        val groupDiffs = groups.mapNotNull { group ->
            group.mapNotNull { pos ->
                toMeters(points[validIndices[pos]].getOrNull(0))
            }.minOfOrNull { abs(it - targetTime!!) }?.let { group to it }
        }
        val bestGroup = groupDiffs.minByOrNull { it.second }?.first ?: return bestIdx
        // Inside the chosen group, the nearest point by distance wins, not the closest in time.
        return validIndices[bestGroup.minBy { distances[it] }]
    }

    /**
     * 规范化数值：非有限或不大于 0 时返回 null；小于 1e10 时乘以 1000，否则原样返回。
     */
    fun toMeters(value: Double?): Double? {
        // For example, 5.0 becomes 5000.0, 2e10 is returned unchanged, and 0, negative or NaN give
        // null.
        return value
            ?.takeIf { it.isFinite() && it > 0.0 }
            ?.let { if (it < 10_000_000_000.0) it * 1_000.0 else it }
    }

    /**
     * 计算两点间的 Haversine 距离（米）。
     */
    fun haversineDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val sinLat = sin(dLat / 2)
        val sinLon = sin(dLon / 2)
        val a = sinLat * sinLat + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sinLon * sinLon
        // The clamp keeps rounding error from pushing a just outside [0,1], which would make sqrt
        // or asin return NaN. Points one degree of latitude apart come out near 111195 meters.
        val c = 2 * asin(sqrt(a.coerceIn(0.0, 1.0)))
        return earthRadiusMeters * c
    }

    /**
     * 根据单位换算轨迹点里程（索引5），并保证单调递增、在 [0, total + tolerance] 内。
     * 任一点无效或最终里程不大于 0 时返回 null。
     */
    fun extractDistances(points: List<DoubleArray>, unitScale: Double, total: Double): List<Double>? {
        val result = ArrayList<Double>(points.size)
        var last = 0.0
        points.forEach { point ->
            val raw = point.getOrNull(5) ?: return null

            // 应用单位换算并强制保持非负单调
            val converted = raw * unitScale
            // For example, with unitScale 1000 and total 2600, raws [0.0, 1.2, 2.5] give [0, 1200,
            // 2500]. A raw value of 2.7 gives 2700, which is above 2600.5 and rejects the whole
            // list, as does any decrease.
            if (!converted.isFinite() || converted < last || converted < 0.0 || converted > total + tolerance) return null

            result += converted
            last = converted
        }
        // An empty list or all-zero mileage leaves last at 0 and yields null, which sends the
        // caller to the coordinate fallback.
        return result.takeIf { last > 0.0 }
    }

    /**
     * 验证坐标：有限、在经/纬度范围内、非零坐标。
     */
    fun isValidCoordinate(lat: Double, lon: Double): Boolean {
        if (!lat.isFinite() || !lon.isFinite()) return false
        if (lat !in -90.0..90.0 || lon !in -180.0..180.0) return false
        // The exact point (0, 0) is treated as a missing fix.
        return !(lat == 0.0 && lon == 0.0)
    }

    /**
     * 按轨迹点坐标用 Haversine 累加距离：
     * - segmentStartIndices 中的索引作为新段起点，不与上一点累加。
     * - 当前点索引6 的标记为 2.0 时不累加。
     * - 相邻两点索引6 的标记相同且为 1.0 或 3.0 时不累加。
     * 坐标无效的点输出 NaN。
     */
    fun computeCumulativeDistances(
        points: List<DoubleArray>,
        segmentStartIndices: List<Int>
    ): List<Double> {
        val segmentSet = segmentStartIndices.toHashSet()
        val accum = ArrayList<Double>(points.size)
        var total = 0.0
        var lastValid: DoubleArray? = null
        // total never resets, so distances keep rising across segments; a break only skips the
        // distance across it. For valid points A, B, C with C a segment start, the output is [0,
        // d(A,B), d(A,B)].
        points.forEachIndexed { index, point ->
            val prevPoint = points.getOrNull(index - 1)
            // 读取当前点与上一点索引6 的标记，缺失视为 0
            val currentAbNotEnable = point.getOrNull(6) ?: 0.0
            val prevAbNotEnable = prevPoint?.getOrNull(6) ?: 0.0
            // 两点的标记相同且为 1.0 或 3.0 时，不累加两点间的距离
            val separateTrack = currentAbNotEnable == prevAbNotEnable &&
                (currentAbNotEnable == 1.0 || currentAbNotEnable == 3.0)

            // 当前点不是段起点、标记不是 2.0，且不属于上述情况时才累加
            val shouldAccumulate = prevPoint != null &&
                !segmentSet.contains(index) &&
                currentAbNotEnable != 2.0 &&
                !separateTrack

            val isCurrentValid = isValidPoint(point)
            if (shouldAccumulate) {
                // The anchor is the last valid point, so an invalid point in between is bridged:
                // valid A, invalid B, valid C give [0, NaN, d(A,C)].
                val anchor = lastValid
                if (anchor != null && isCurrentValid) {
                    total += haversineDistance(
                        lat1 = anchor[1],
                        lon1 = anchor[2],
                        lat2 = point[1],
                        lon2 = point[2]
                    )
                }
            } else {
                // Clearing the anchor stops the next accumulating point from measuring across the
                // break. A valid point here still becomes the new anchor below.
                lastValid = null
            }
            if (isCurrentValid) lastValid = point
            // 无效坐标点输出 NaN
            accum += if (isCurrentValid) total else Double.NaN
        }
        return accum
    }

    /**
     * 计算已完成/未完成距离与完成度。
     * - 足迹距离有效且不超过总长时直接使用；
     * - 否则匹配最近的轨迹点，优先取该点的里程，不可用时按坐标累加的距离；
     * - 无法可靠计算时返回各字段为 null 的结果。
     *
     * @param rawDistanceMeters 足迹距离（米）
     * @param totalMeters 轨迹总长（米）
     * @param currentLatitude 当前纬度
     * @param currentLongitude 当前经度
     * @param footprintTimestamp 足迹时间戳
     * @param responseWayPoints 轨迹点（可缺失）
     */
    fun resolveProgress(
        rawDistanceMeters: Double,
        totalMeters: Double,
        currentLatitude: Double,
        currentLongitude: Double,
        footprintTimestamp: Long,
        responseWayPoints: ResponseWayPoints?
    ): Progress {
        // A non-positive or non-finite total would make the percent division meaningless, so it is
        // rejected before any other work.
        if (!totalMeters.isFinite() || totalMeters <= 0.0) return emptyProgress()

        // 足迹原始距离有效且未超总长，直接作为已完成距离
        if (rawDistanceMeters.isFinite() && rawDistanceMeters > 0.0 && rawDistanceMeters <= totalMeters) {
            return buildProgress(rawDistanceMeters, totalMeters)
        }

        // Example: raw 1500 with total 1000 fails the check above and falls through to waypoint
        // matching.
        val points = responseWayPoints?.data ?: emptyList()
        if (points.isEmpty()) return emptyProgress()

        // A null index means no valid point exists, or that coordinates are unusable and the
        // timestamp is outside the points' time range.
        val index = findNearestPointIndex(points, currentLatitude, currentLongitude, footprintTimestamp)
            ?: return emptyProgress()

        // 计算点的累计距离，使用单位换算把里程换成米
        val distances = extractDistances(
            points = points,
            unitScale = if (responseWayPoints?.distanceUnit == ResponseWayPoints.DistanceUnit.METERS) {
                // Any unit other than METERS is scaled by 1000.
                1.0
            } else {
                1_000.0
            },
            total = totalMeters
        ) ?: computeCumulativeDistances(points, responseWayPoints?.segmentStartIndices ?: emptyList())

        // 索引的点仍然无效则返回空进度
        val traveled = distances.getOrNull(index)?.takeIf { it.isFinite() && it >= 0.0 }
            ?: return emptyProgress()

        // traveled may still exceed totalMeters when it comes from the cumulative fallback;
        // buildProgress clamps it.
        return buildProgress(traveled, totalMeters)
    }

    /**
     * 生成进度的公式：
     * - startMeters: clamp(completed, 0..total)
     * - endMeters: total - startMeters
     * - percent: (startMeters/total)*100 取整，clamp 0..100
     * total 为 0 或缺失不会走到这里。
     */
    fun buildProgress(traveled: Double, total: Double): Progress {
        val safeStart = traveled.coerceIn(0.0, total)
        val endMeters = total - safeStart
        // toInt truncates, so 999.9 of 1000 gives 99, not 100. Example: traveled 2500 of 10000
        // gives start 2500, end 7500 and 25; traveled 12000 gives start 10000, end 0 and 100.
        val activePercent = ((safeStart / total) * 100.0)
            .toInt()
            .coerceIn(0, 100)
        return Progress(startMeters = safeStart, endMeters = endMeters, completedPercent = activePercent)
    }

    /**
     * Every field is null, so callers can tell that nothing could be calculated apart from a real
     * zero progress.
     */
    fun emptyProgress(): Progress {
        return Progress(startMeters = null, endMeters = null, completedPercent = null)
    }

    /**
     * 进度结果：
     * - startMeters：已完成距离（米）
     * - endMeters：未完成距离（米）
     * - completedPercent：已完成百分比（0-100）
     * 无法可靠计算时各字段为 null。
     */
    data class Progress(
        val startMeters: Double?,
        val endMeters: Double?,
        val completedPercent: Int?
    ) {
        /**
         * Example: 25 gives 75. A null completedPercent stays null rather than turning into 100.
         */
        fun getRemainingPercent(): Int? = completedPercent?.let { 100 - it }
    }
}
