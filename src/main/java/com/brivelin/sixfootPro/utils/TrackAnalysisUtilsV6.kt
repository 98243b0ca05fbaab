/*
 * Builds summary statistics for a GPS track by taking in one fix at a time. Both public addPoint
 * overloads feed one private routine. It takes the first fix as a baseline. For each later fix it
 * drops bad time gaps and impossible speeds, then adds to distance, moving time, elevation range,
 * elevation samples and a rolling speed list. Climb and descent are deferred by a dirty flag until
 * getAnalysisResult, which also derives averages, pace and a percentile top speed. isFirstPoint is
 * never reset, so each instance holds exactly one track.
 */
package com.brivelin.sixfootPro.utils

import android.location.Location
import android.util.Log
import com.brivelin.sixfootPro.immortal.ElevationAnalysisUtils
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult

/**
 * Track分析工具类 V6版本
 */
class TrackAnalysisUtilsV6 {

    companion object {
        const val TAG = "TrackAnalysisUtilsV2"
        private const val MOVE_SPEED_THRESHOLD = 0.3 // m/s
        private const val MOVE_DISTANCE_THRESHOLD = 2.0 // m
        private const val MAX_REASONABLE_SPEED_FOR_MAX = 50.0 // m/s
        private const val ELEVATION_THRESHOLD = 7.0 // 米（海拔爬升/下降阈值）
        private const val MAX_ALLOW_SPEED = 100.0 // m/s
    }

    private var lastLat = 0.0
    private var lastLng = 0.0
    private var lastEle = 0.0
    private var lastSpeed = 0.0
    private var lastTime: Long = 0L
    private var startTime: Long = 0L
    private var moveTime: Long = 0L
    private var totalDistanceMoving = 0.0
    private var maxEle = 0.0
    private var minEle = 0.0
    private var totalUphill = 0.0
    private var totalDownhill = 0.0
    private var totalCount = 0
    private val elevationSamples = mutableListOf<ElevationAnalysisUtils.ElevationSample>()
    private var maxSpeed = 0.0
    private val speedList = mutableListOf<Double>()
    private var totalDistance = 0.0
    private var isFirstPoint = true
    private var elevationDirty = false

    /**
     * A single instance is mutated and returned on every getAnalysisResult call, so a reference
     * kept from an earlier call sees later values.
     */
    private val analysisResult = TrackAnalysisResult()

    fun addPoint(location: RMGpsPointTable) {
        addPoint(
            location.latitude,
            location.longitude,
            location.altitude,
            location.speed,
            location.time
        )
    }

    fun addPoint(location: Location) {
        // A missing altitude becomes NaN, which every elevation step below checks for and skips.
        val ele = if (location.hasAltitude()) location.altitude else Double.NaN
        addPoint(location.latitude, location.longitude, ele, location.speed, location.time)
    }

    private fun addPoint(
        currentLat: Double,
        currentLon: Double,
        rawEle: Double,
        rawSpeed: Float,
        rawTime: Long
    ) {
        // The first fix only sets the baseline and adds no distance, because there is no previous
        // point to measure from.
        if (isFirstPoint) {
            initFirstPoint(currentLat, currentLon, rawEle, rawTime)
            return
        }
        val timeDiff = (rawTime - lastTime) / 1000.0
        // Duplicate or out-of-order timestamps return before any last* field changes, so the next
        // fix is still compared with the last accepted one.
        if (timeDiff <= 0) {
            Log.d(TAG, "[addPoint] 时间间隔异常忽略: $timeDiff")
            return
        }
        // The result is scaled by 1000 and treated as metres from here on.
        var distance = Haversine.distance(currentLat, currentLon, lastLat, lastLng) * 1000.0
        var speed = distance / timeDiff
        // When the implied speed exceeds 100 m/s, the device-reported speed is used instead, and
        // the leg distance is taken from that speed. If that is also too high, the point is
        // dropped without updating last*, so the next leg is measured from the last accepted point.
        if (speed > MAX_ALLOW_SPEED) {
            speed = rawSpeed.toDouble()
            distance = speed * timeDiff
        }
        if (speed > MAX_ALLOW_SPEED) {
            Log.d(TAG, "[addPoint] 速度异常忽略: $speed")
            return
        }
        val timeDiffMillis = rawTime - lastTime
        // This test is the same as requiring an implied speed above 0.1 m/s. For example, a 2000
        // ms gap counts as moving only if the leg is longer than 0.2 m; otherwise the leg adds to
        // totalDistance but not to moving time or moving distance.
        if (speed > 0.0 && distance > timeDiffMillis / 10000.0 && !speed.isInfinite() && !speed.isNaN()) {
            moveTime += timeDiffMillis
            totalDistanceMoving += distance
        }
        totalDistance += distance
        if (!rawEle.isNaN()) {
            if (maxEle.isNaN() || rawEle > maxEle) maxEle = rawEle
            if (minEle.isNaN() || rawEle < minEle) minEle = rawEle
            // Each sample is keyed by cumulative track distance, so the later climb calculation
            // can window samples by metres travelled rather than by time.
            elevationSamples.add(
                ElevationAnalysisUtils.ElevationSample(totalDistance, rawEle, currentLat, currentLon)
            )
            // Marks the cached uphill and downhill figures as stale without recomputing them on
            // every fix.
            elevationDirty = true
        }
        if (speed > 0.0 && !speed.isInfinite() && !speed.isNaN()) {
            speedList.add(speed)
            // Dropping the oldest entry keeps only the 1000 most recent speeds. maxSpeed still
            // tracks the all-time peak.
            if (speedList.size > 1000) speedList.removeAt(0)
            if (speed > maxSpeed) maxSpeed = speed
        }
        lastLat = currentLat
        lastLng = currentLon
        lastEle = rawEle
        lastSpeed = speed
        lastTime = rawTime
        totalCount++
        Log.d(TAG, "[addPoint] Dist: ${totalDistance}, Up: ${if (elevationDirty) "计算中..." else String.format("%.2f", totalUphill)}, Down: ${if (elevationDirty) "计算中..." else String.format("%.2f", totalDownhill)}, Time: $moveTime, 样本数: ${elevationSamples.size}")
    }

    private fun initFirstPoint(lat: Double, lng: Double, ele: Double, time: Long) {
        lastLat = lat; lastLng = lng; lastEle = ele
        // NaN extremes tell addPoint to adopt the first real altitude it sees, rather than
        // comparing against a zero it never measured.
        if (!ele.isNaN()) { minEle = ele; maxEle = ele } else { minEle = Double.NaN; maxEle = Double.NaN }
        startTime = time; lastTime = time
        totalDistance = 0.0; totalDistanceMoving = 0.0; moveTime = 0L
        totalUphill = 0.0; totalDownhill = 0.0; maxSpeed = 0.0
        speedList.clear()
        totalCount = 1; isFirstPoint = false
        elevationSamples.clear()
        if (!ele.isNaN()) elevationSamples.add(ElevationAnalysisUtils.ElevationSample(0.0, ele, lat, lng))
    }

    private fun updateElevationDiffsIfNeeded() {
        // Skipped when nothing changed or there are fewer than two samples, because a climb needs
        // at least two heights.
        if (!elevationDirty || elevationSamples.size < 2) return
        Log.d(TAG, "[updateElevationDiffsIfNeeded] 开始计算累计爬升/下降 - 样本数: ${elevationSamples.size}")

        // Recomputes totals over the full sample list each time, using a 7 m vertical threshold
        // and a 120 m window. The progress callback is left empty.
        val eleResult = ElevationAnalysisUtils.calculateElevationDiffs(
            elevationSamples,
            thresholdMeters = 7.0, // 垂直阈值（米）
            windowM = 120f       // 窗口长度（米）
        ) { }

        totalUphill = eleResult.totalUp
        totalDownhill = eleResult.totalDown
        elevationDirty = false
        Log.d(TAG, "[updateElevationDiffsIfNeeded] 计算完成 - 累计爬升: ${String.format("%.2f", totalUphill)}m, 累计下降: ${String.format("%.2f", totalDownhill)}m")
    }

    fun getAnalysisResult(): TrackAnalysisResult {
        updateElevationDiffsIfNeeded()

        // Prefers moving distance over moving time. It falls back to the mean of the retained
        // speeds, then to zero.
        if (moveTime > 0) {
            val avgSpeedMs = totalDistanceMoving / (moveTime / 1000.0)
            analysisResult.avgMoveSpeed = avgSpeedMs.toFloat()
            analysisResult.avgSpeed = avgSpeedMs.toFloat()
        } else if (speedList.isNotEmpty()) {
            val avgSpeedMs = speedList.average().toFloat()
            analysisResult.avgMoveSpeed = avgSpeedMs
            analysisResult.avgSpeed = avgSpeedMs
        } else {
            analysisResult.avgMoveSpeed = 0f
            analysisResult.avgSpeed = 0f
        }
        if (lastTime > startTime) {
            val durationSeconds = (lastTime - startTime) / 1000
        }

        if (totalDistanceMoving > 0) {
            // Milliseconds divided by metres equals seconds per kilometre. For example, 300000 ms
            // over 1000 m gives 300.
            val avgPaceSeconds = moveTime / totalDistanceMoving
            analysisResult.avgPace = avgPaceSeconds.toLong()

            // 详细日志
            Log.d(TAG, "[getAnalysisResult] 配速计算详情:")
            Log.d(TAG, "  - moveTime(移动时间): ${moveTime}ms = ${moveTime / 1000.0}秒")
            Log.d(TAG, "  - totalDistance(总距离): ${totalDistance}米 = ${totalDistance / 1000.0}公里")
            Log.d(TAG, "  - 配速计算: ${moveTime}ms / ${totalDistanceMoving}米 = ${avgPaceSeconds}秒/公里")
            Log.d(TAG, "  - 最终 avgPace: ${analysisResult.avgPace}秒/公里")
        } else {
            Log.d(TAG, "[getAnalysisResult] 总距离为0，无法计算配速")
        }

        var maxSpeed95Percentile = 0.0
        if (speedList.size > 20) {
            val sortedList = speedList.sorted()
            // With 21 speeds, 21 × 0.95 = 19.95 truncates to index 19. With the full 1000 speeds,
            // the index is 950. This ignores the top spikes.
            val percentileIndex = (sortedList.size * 0.95).toInt().coerceAtMost(sortedList.size - 1)
            maxSpeed95Percentile = sortedList[percentileIndex]

            // 调试日志
            Log.d(TAG, "[getAnalysisResult] 最大速度计算: 原始最大值=${maxSpeed}m/s, 95百分位数=${maxSpeed95Percentile}m/s, 速度数量=${speedList.size}")
        } else if (speedList.isNotEmpty()) {
            // With 20 or fewer samples the percentile is unreliable, so the raw peak is reported
            // instead.
            maxSpeed95Percentile = maxSpeed
        }

        analysisResult.maxSpeed = maxSpeed95Percentile.toFloat()

        // 最终结果日志
        Log.d(TAG, "[getAnalysisResult] 最终最大速度: ${maxSpeed95Percentile}m/s = ${maxSpeed95Percentile * 3.6}km/h, 平均速度: ${analysisResult.avgSpeed}m/s = ${analysisResult.avgSpeed * 3.6}km/h")

        // These reflect the last accepted fix. Elevation can be NaN if that fix had no altitude.
        analysisResult.speed = lastSpeed.toFloat()
        analysisResult.elevation = lastEle
        analysisResult.distance = totalDistance.toFloat()
        analysisResult.moveTime = moveTime
        analysisResult.startTime = startTime
        analysisResult.endTime = lastTime
        analysisResult.totalUp = totalUphill.toFloat()
        analysisResult.totalDown = totalDownhill.toFloat()
        analysisResult.maxEle = maxEle
        analysisResult.minEle = minEle
        return analysisResult
    }

    /**
     * Returns a fresh Location rebuilt from the last accepted fix under provider "GPS". Before any
     * point is added, every field is zero.
     */
    fun getLastLocation(): Location = Location("GPS").apply {
        latitude = lastLat; longitude = lastLng; altitude = lastEle; speed = lastSpeed.toFloat(); time = lastTime
    }
}
