/*
 * Builds running statistics for a GPS track, one fix at a time. Every public entry point passes
 * its fix to the private addPoint. That method compares the fix with the last accepted fix, held
 * in the last* fields, and may reject it. An accepted fix adds to distance, moving time, the speed
 * list and the smoothed elevation samples. getAnalysisResult computes the climb and descent totals
 * from those samples when they are needed, then fills and returns one shared TrackAnalysisResult.
 * restoreData seeds the counters from a saved track, so new points continue those totals instead
 * of starting a fresh track.
 */
package com.brivelin.sixfootPro.utils

import android.location.Location

import androidx.compose.runtime.internal.StabilityInferred

import com.ads.base.utils.Trace
import com.brivelin.sixfootPro.immortal.ElevationAnalysisUtils
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult

import kotlin.math.abs
import kotlin.math.max

/**
 * The constructor thresholds are fixed for the instance's lifetime: elevationThreshold and
 * slopeThreshold go only to the climb calculation, and the two speed limits drive point rejection
 * in addPoint.
 */
@StabilityInferred(parameters = 0)
class TrackAnalysisUtilsV8(
    private val elevationThreshold: Double,
    private val maxElevationSpeed: Float, // 最大海拔速度阈值（米/秒）
    private val maxSpeedSpeed: Float, // 最大GPS速度阈值（米/秒）
    private val slopeThreshold: Float // 最小坡度阈值（百分比）
) {
    /**
     * Every diagnostic message goes through this optional sink, so when it is unset the messages
     * are simply dropped.
     */
    private var logCallback: ((String) -> Unit)? = null


    /**
     * lastLat and lastLng both 0.0 is the signal addPoint uses to re-anchor instead of measuring a
     * segment, so a fix at exactly 0,0 is never measured from.
     */
    private var lastLat: Double = 0.0
    private var lastLng: Double = 0.0
    private var lastEle: Double = 0.0
    private var lastTime: Long = System.currentTimeMillis()
    private var lastSpeed: Double = 0.0
    private var moveTime: Long = 0L
    private var totalDistance: Double = 0.0
    private var totalDistanceMoving: Double = 0.0
    private var totalUphill: Double = 0.0
    private var totalDownhill: Double = 0.0
    /**
     * Climb totals loaded by restoreData; updateElevationDiffsIfNeeded adds the freshly computed
     * totals on top of these.
     */
    private var restoredUphill: Double = 0.0
    private var restoredDownhill: Double = 0.0
    /**
     * minEle and maxEle become NaN when the first fix has no elevation; the NaN checks in addPoint
     * then let the first smoothed value replace them.
     */
    private var minEle: Double = 0.0
    private var maxEle: Double = 0.0
    private var maxSpeed: Double = 0.0
    private var startTime: Long = System.currentTimeMillis()
    /**
     * Distance to subtract from the next measured segment, set by excludeNextDistance.
     */
    private var pendingDistanceAdjustment: Double = 0.0

    /**
     * Holds up to the last maxTimeIntervalHistory gaps in milliseconds; addPoint uses their
     * average to decide whether a gap is too long to count as moving.
     */
    private var timeIntervalHistory: MutableList<Long> = mutableListOf()
    private val maxTimeIntervalHistory = 10

    private val elevationWindow = mutableListOf<Double>()
    /**
     * Running exponential average of elevation; NaN means no value yet, and the next valid
     * altitude is then taken as is.
     */
    private var smoothedEle: Double = Double.NaN

    /**
     * Each sample pairs the cumulative distance with the smoothed elevation at that point; it is
     * the input for the climb and descent calculation.
     */
    private val elevationSamples = mutableListOf<ElevationAnalysisUtils.ElevationSample>()
    private val speedList = mutableListOf<Double>()

    private var isFirstPoint: Boolean = true
    /**
     * Set when a sample is added, so the climb calculation reruns only after new data.
     */
    private var elevationDirty: Boolean = false


    /**
     * The same instance is mutated and returned on every call, so callers holding it see later
     * updates.
     */
    private val analysisResult = TrackAnalysisResult()

    /**
     * REJECTED means no state changed; INITIALIZED means the first fix reset all counters;
     * REANCHORED means the fix only became the new reference; ACCEPTED means the segment was
     * counted.
     */
    enum class PointAcceptance {
        REJECTED,
        INITIALIZED,
        REANCHORED,
        ACCEPTED
    }

    init {
        Trace.debug(
            TAG,
            "elevationThreshold: ${elevationThreshold}m, maxElevationSpeed: ${maxElevationSpeed}m/s, maxSpeedSpeed: ${maxSpeedSpeed}m/s, slopeThreshold: ${slopeThreshold}%"
        )
    }

    /**
     * Fixes from stored points default to import mode, which skips the time and speed rejections;
     * the acceptance result is discarded.
     */
    fun addPoint(location: RMGpsPointTable, isImport: Boolean = true) {
        addPoint(
            location.latitude,
            location.longitude,
            location.altitude,
            location.speed,
            location.time,
            isImport
        )
    }

    fun addPoint(
        location: Location, isRecording: Boolean
    ): PointAcceptance {
        // A missing altitude becomes NaN, so the elevation step in addPoint skips this fix.
        val altitudeMeters = if (location.hasAltitude()) location.altitude else Double.NaN
        return addPoint(
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = altitudeMeters,
            speed = location.speed,
            time = location.time,
            forceAccept = isRecording,
            hasTrustedRecordingElevation = hasTrustedRecordingElevation(location)
        )
    }

    /**
     * isImport：导入模式，按较低的速度阈值统计移动时间；
     * forceAccept：跳过时间间隔、速度和海拔的异常判定；
     * ignoreDistance：本段距离不计入统计。
     */
    private fun addPoint(
        latitude: Double,
        longitude: Double,
        altitude: Double,
        speed: Float,
        time: Long,
        isImport: Boolean = false,
        forceAccept: Boolean = false,
        ignoreDistance: Boolean = false,
        hasTrustedRecordingElevation: Boolean = false
    ): PointAcceptance {
        // The zero-to-NaN change applies only to the first fix; later fixes are filtered by the
        // altitude > 0 test further down.
        var elevation = altitude
        if (isFirstPoint) {
            // On the first fix, an altitude of exactly 0.0 counts as missing unless the companion
            // check trusts it.
            if (altitude == 0.0 && !hasTrustedRecordingElevation) {
                elevation = Double.NaN
            }
            initFirstPoint(latitude, longitude, elevation, time)
            smoothedEle = elevation
            return PointAcceptance.INITIALIZED
        }

        // When both stored coordinates are zero, the point only becomes the new
        // reference: no distance, speed, time or elevation is counted, and lastTime takes the wall
        // clock rather than the fix time.
        if (lastLat == 0.0 && lastLng == 0.0) {
            val anchoredTime = System.currentTimeMillis()
            logCallback?.invoke(
                "【TrackAnalysis】addPoint：第一个点修正 lat:$lastLat -> $latitude, lng:$lastLng -> $longitude, ele:$lastEle -> $elevation,time:$time -> $anchoredTime"
            )
            lastLat = latitude
            lastLng = longitude
            lastEle = elevation
            lastTime = anchoredTime
            Trace.debug(TAG, "[addPoint] 意外重启后第一个点，时间戳修正为当前时间: $time")
            return PointAcceptance.REANCHORED
        }

        // The gap is measured against lastTime, which may come from a fix, from restoreData, from
        // restartRecord or from the wall clock after a re-anchor.
        val timeDiffMillis = getTimeDiffMillis(time)
        val gapTimeSeconds = timeDiffMillis.toDouble() / 1000.0

        logCallback?.invoke("【TrackAnalysis】addPoint：和上个点时间间隔：${timeDiffMillis}")

        // Zero or backwards gaps are dropped while recording; in import or forced mode they go on,
        // and the speed and elevation rates below then divide by zero.
        if (gapTimeSeconds <= 0.0 && !isImport && !forceAccept) {
            Trace.debug(TAG, "[addPoint] 时间间隔异常忽略: $gapTimeSeconds && time: $time, lastTime: $lastTime")
            logCallback?.invoke("【TrackAnalysis】addPoint：gapTimeSeconds异常忽略: gapTimeSeconds = $gapTimeSeconds < 0")
            return PointAcceptance.REJECTED
        }

        // Haversine.distance is multiplied by 1000 here, so segment distances and all totals are
        // in meters.
        val originalDistance = Haversine.distance(latitude, longitude, this.lastLat, this.lastLng) * 1000

        // The pending deduction is taken and cleared before the speed check, so a fix rejected for
        // speed still uses up the deduction.
        val distanceToReduce = pendingDistanceAdjustment
        pendingDistanceAdjustment = 0.0

        // Example: a 40 m segment with 30 m pending counts 10 m; with 50 m pending it counts 0,
        // never a negative value.
        val distance =
            if (ignoreDistance) 0.0 else (originalDistance - distanceToReduce).coerceAtLeast(
                0.0
            )

        val calculatedSpeed = distance / gapTimeSeconds
        Trace.debug(
            TAG,
            "[addPoint] 计算速度: $calculatedSpeed, 原始速度: $speed, 时间间隔: $gapTimeSeconds, 原始距离: $originalDistance, 调整后距离: $distance, 扣除: $distanceToReduce"
        )

        // 计算速度超限时改用定位自带的速度
        val speedToCheck = if (calculatedSpeed > maxSpeedSpeed) speed.toDouble() else calculatedSpeed

        logCallback?.invoke("【TrackAnalysis】addPoint：和上个点距离：$distance, 原始速度：$speed, " + "计算速度：$calculatedSpeed, 有效速度：$speedToCheck")

        if (speedToCheck > maxSpeedSpeed && (!isImport && !forceAccept)) {
            Trace.debug(TAG, "[addPoint] 速度异常忽略: $speedToCheck")
            logCallback?.invoke("【TrackAnalysis】addPoint：有效速度异常忽略: 有效速度 = $speedToCheck > $maxSpeedSpeed")
            return PointAcceptance.REJECTED
        }

        pendingDistanceAdjustment = 0.0

        // The average is taken before the current gap is added, so the current gap is compared
        // only with earlier ones.
        val avgTimeInterval = if (timeIntervalHistory.isNotEmpty()) {
            timeIntervalHistory.average()
        } else {
            0.0
        }

        timeIntervalHistory.add(timeDiffMillis)

        if (timeIntervalHistory.size > maxTimeIntervalHistory) {
            timeIntervalHistory.removeAt(0)
        }

        // Example: with an average of 1000 ms and at least three stored gaps, a 2500 ms gap is
        // over 2000 ms, so its distance still counts in totalDistance but not as moving.
        val isTimeReasonable = timeIntervalHistory.size < 3 || timeDiffMillis <= (avgTimeInterval * 2.0).toLong()

        // 判断点位是否静止
        val isStatic = speedToCheck.isInfinite() || speedToCheck.isInfinite() || speedToCheck.isNaN() || distance <= (timeDiffMillis.toDouble() / 10000.0)

        // In import mode the time-reasonableness test is skipped and speed must reach
        // IMPORT_MOVE_SPEED_THRESHOLD; in other modes any positive speed counts.
        if (isImport) {
            if (!isStatic) {
                if (speedToCheck >= IMPORT_MOVE_SPEED_THRESHOLD) {
                    moveTime += timeDiffMillis
                    totalDistanceMoving += distance
                }
            }
        } else {
            if (speedToCheck > 0.0 && !isStatic && isTimeReasonable) {
                moveTime += timeDiffMillis
                totalDistanceMoving += distance
            }
        }
        // Total distance grows for every fix that reaches this point, whether it is moving or
        // static.
        totalDistance += distance

        // 统计海拔
        if (!altitude.isNaN() && altitude > 0) {
            val elevationDiff = abs(altitude - lastEle)
            val elevationSpeed = elevationDiff / gapTimeSeconds

            logCallback?.invoke("【TrackAnalysis】addPoint: 海拔变化 = $elevationDiff" + ", 海拔速度 = $elevationSpeed")

            // A fix rejected here for elevation speed keeps its distance and speed; only its
            // elevation sample is left out.
            if (elevationSpeed > maxElevationSpeed && !isImport && !forceAccept) {
                Trace.debug(TAG, "海拔跳变过快，判定为噪点忽略: $elevationSpeed m/s")
                logCallback?.invoke("【TrackAnalysis】addPoint: 海拔跳变过快，判定为噪点忽略")
            } else {
                // 对海拔做指数平滑
                this.smoothedEle = if (smoothedEle.isNaN()) altitude else smoothedEle * 0.7 + 0.3 * altitude

                // 更新海拔极值
                if (this.maxEle.isNaN() || this.smoothedEle > this.maxEle) {
                    this.maxEle = this.smoothedEle
                }

                if (this.minEle.isNaN() || this.smoothedEle < this.minEle) {
                    this.minEle = this.smoothedEle
                }

                logCallback?.invoke("【TrackAnalysis】addPoint: " +
                        "修正后的海拔数据 ：elevation = ${this.smoothedEle}, distance = $totalDistance")

                // Samples carry totalDistance after this segment has been added, so their
                // distances never decrease.
                elevationSamples.add(
                    ElevationAnalysisUtils.ElevationSample(
                        distance = totalDistance,
                        elevation = this.smoothedEle,
                        latitude = latitude,
                        longitude = longitude
                    )
                )
                elevationDirty = true
                lastEle = altitude
            }
        }

        // 速度记录
        if (speedToCheck > 0.0 && !speedToCheck.isInfinite() && !speedToCheck.isInfinite() && !speedToCheck.isNaN()) {
            speedList.add(speedToCheck)
            if (speedList.size > 1000) {
                speedList.removeAt(0)
            }
            if (speedToCheck > maxSpeed) {
                maxSpeed = speedToCheck
            }
        }

        this.lastLat = latitude
        this.lastLng = longitude
        // lastEle takes the raw altitude, including NaN or a value skipped above, and later
        // elevation differences are measured from it.
        this.lastEle = altitude
        this.lastSpeed = speedToCheck
        this.lastTime = time
        Trace.debug(TAG, "lastTime赋值: $lastTime， 移动时间: $moveTime")
        return PointAcceptance.ACCEPTED
    }

    /**
     * Starts a new track by resetting totals, speed and elevation history at the first fix; the
     * interval history and pending deduction stay as they were.
     */
    private fun initFirstPoint(
        latitude: Double, longitude: Double, altitude: Double, time: Long
    ) {
        lastLat = latitude
        lastLng = longitude
        lastEle = altitude

        if (!altitude.isNaN()) {
            minEle = altitude
            maxEle = altitude
        } else {
            minEle = Double.NaN
            maxEle = Double.NaN
        }

        // The start and previous times use the fix time, so the next gap is the difference
        // between fix times.
        startTime = time
        lastTime = time

        totalDistance = 0.0
        totalDistanceMoving = 0.0
        moveTime = 0L
        totalUphill = 0.0
        totalDownhill = 0.0
        restoredUphill = 0.0
        restoredDownhill = 0.0
        maxSpeed = 0.0
        speedList.clear()
        isFirstPoint = false

        Trace.debug(TAG, "totalUphill==>222 $totalUphill & totalDownhill: $totalDownhill")

        elevationSamples.clear()
        if (!altitude.isNaN()) {
            elevationSamples.add(ElevationAnalysisUtils.ElevationSample(0.0, altitude, latitude, longitude))
        }

        logCallback?.invoke("【TrackAnalysis】initFirstPoint：第一个点初始化成功")
    }

    /**
     * Recomputes climb and descent over all stored samples, not just new ones, and needs at least
     * two samples.
     */
    private fun updateElevationDiffsIfNeeded() {
        if (!this.elevationDirty || this.elevationSamples.size < 2) return

        Trace.debug(TAG, "[updateElevationDiffsIfNeeded] 开始计算累计爬升/下降" + " - 样本数: ${this.elevationSamples.size}")
        Trace.debug(TAG, "totalUphill==>4444 ${this.totalUphill} & totalDownhill: ${this.totalDownhill}")
        val result = ElevationAnalysisUtils.calculateElevationDiffs(
            this.elevationSamples,
            this.elevationThreshold,
            this.slopeThreshold) { message ->
                this.logCallback?.invoke(message)
            }
        this.totalUphill = this.restoredUphill + result.totalUp
        this.totalDownhill = this.restoredDownhill + result.totalDown
        this.logCallback?.invoke("【TrackAnalysis】updateElevationDiffsIfNeeded：" +
                "totalUphill:${this.totalUphill} & totalDownhill: ${this.totalDownhill}")
        this.elevationDirty = false
    }

    fun addLogCallback(callback: (String) -> Unit) {
        this.logCallback = callback
    }

    /**
     * A pause fix is force-accepted past every rejection, while a resume fix counts zero distance,
     * so it is static and adds no moving time but still moves the reference point and lastTime.
     */
    fun addPointForRecordingBoundary(
        location: Location,
        isPause: Boolean,
        isResume: Boolean
    ): PointAcceptance = addPoint(
        location.latitude,
        location.longitude,
        if (location.hasAltitude()) location.altitude else Double.NaN,
        location.speed,
        location.time,
        isImport = false,
        forceAccept = isPause,
        ignoreDistance = isResume,
        hasTrustedRecordingElevation = hasTrustedRecordingElevation(location)
    )

    /**
     * Moves only the time reference, so the next gap is measured from this time instead of the
     * last fix.
     */
    fun restartRecord(time: Long) {
        this.lastTime = time
    }

    /**
     * Requests are merged by keeping the largest, not by summing: 30 then 20 leaves 30 pending.
     */
    fun excludeNextDistance(distance: Double) {
        if (distance <= 0) return

        this.pendingDistanceAdjustment = max(this.pendingDistanceAdjustment, distance)
        Trace.debug(TAG, "[excludeNextDistance] pendingDistanceAdjustment=$pendingDistanceAdjustment")
    }

    /**
     * Returns the shared result as it stands, without recomputing anything.
     */
    fun getAnalysisRestoreResult(): TrackAnalysisResult {
        return analysisResult
    }

    fun getAnalysisResult(): TrackAnalysisResult {
        // Works on a copy, so the percentile filtering below leaves the stored list unchanged.
        val rawSpeeds = ArrayList(speedList)

        updateElevationDiffsIfNeeded()

        if (moveTime > 0) {
            analysisResult.avgMoveSpeed = (totalDistanceMoving / (moveTime / 1000.0)).toFloat()

            // 移动平均速度
            analysisResult.avgSpeed = (totalDistanceMoving / (moveTime / 1000.0)).toFloat()

        } else if (rawSpeeds.isNotEmpty()) {
            val avgSpeed = rawSpeeds.average().toFloat()
            analysisResult.avgMoveSpeed = avgSpeed
            analysisResult.avgSpeed = avgSpeed
        } else {
            analysisResult.avgMoveSpeed = 0f
            analysisResult.avgSpeed = 0f
        }

        if (totalDistance > 0) {
            // The pace is milliseconds of moving time per meter of total distance; 600000 ms over
            // 1000 m gives 600.
            val pace = moveTime / totalDistance
            analysisResult.avgPace = pace.toLong()
        } else {
            logCallback?.invoke("【TrackAnalysis】getAnalysisResult: 总距离为0，无法计算配速")
        }

        // With more than 20 samples the max is the 95th percentile of the distinct values: 40
        // distinct speeds give index 38, the second highest.
        val calculatedMaxSpeed = if (rawSpeeds.size > 20) {
            val validSpeeds = rawSpeeds.distinct().filter { !it.isInfinite() && !it.isNaN() && it > 0 }

            if (validSpeeds.isNotEmpty()) {
                val sortedSpeeds = validSpeeds.sorted()
                val index = (sortedSpeeds.size * 0.95).toInt().coerceAtMost(sortedSpeeds.size - 1)
                sortedSpeeds[index].also {
                    logCallback?.invoke(
                        "【TrackAnalysis】getAnalysisResult: 95%分位最大速度: $it (原始最大: $maxSpeed)"
                    )
                }
            } else {
                logCallback?.invoke("【TrackAnalysis】getAnalysisResult: 没有有效的速度数据")
                maxSpeed
            }
        } else if (rawSpeeds.isNotEmpty()) {
            val validSpeeds = rawSpeeds.filter { !it.isInfinite() && !it.isNaN() && it > 0 }
            if (validSpeeds.isNotEmpty()) {
                logCallback?.invoke(
                    "【TrackAnalysis】getAnalysisResult: 样本太少时，直接用最大值: $maxSpeed"
                )
                validSpeeds.maxOrNull() ?: maxSpeed
            } else {
                logCallback?.invoke("【TrackAnalysis】getAnalysisResult: 没有有效的速度数据")
                0.0
            }
        } else {
            0.0 //没有数据
        }

        // All fields below are written from the current state at every call, overwriting anything
        // restoreData put there.
        analysisResult.maxSpeed = calculatedMaxSpeed.toFloat()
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

    fun getElevationSamplesSnapshot(): List<ElevationSampleSnapshot> {
        return elevationSamples.map {
            ElevationSampleSnapshot(
                distance = it.distance,
                elevation = it.elevation,
                latitude = it.latitude,
                longitude = it.longitude
            )
        }
    }

    /**
     * Builds a new Location each call from the stored reference values.
     */
    fun getLastLocation(): Location {
        val location = Location("GPS")
        location.latitude = lastLat
        location.longitude = lastLng
        location.altitude = lastEle
        location.speed = lastSpeed.toFloat()
        location.time = lastTime
        return location
    }

    /**
     * A positive result means the given time is after the reference time.
     */
    fun getTimeDiffMillis(time: Long): Long = time - lastTime

    /**
     * Elevation samples and the speed list are not restored. Once two new samples exist, the next
     * recalculation adds values from the new samples to the restored climb totals.
     */
    fun restoreData(track: RMTrackTable, startTimeMs: Long, lastPoint: RMGpsPointTable) {
        logCallback?.invoke("【TrackAnalysis】restoreData: 开始恢复数据，startTimeMs: $startTimeMs")
        // A saved last point at 0,0 makes the next addPoint re-anchor rather than measure a
        // segment.
        this.lastLat = lastPoint.latitude
        this.lastLng = lastPoint.longitude
        this.lastEle = lastPoint.altitude
        this.lastSpeed = lastPoint.speed.toDouble()
        this.moveTime = track.moveDuration
        this.totalDistanceMoving = track.distance.toDouble()
        this.totalDistance = track.distance.toDouble()
        this.maxEle = track.elevationMax.toDouble()
        this.minEle = track.elevationMin.toDouble()
        this.maxSpeed = track.speedMax.toDouble()
        this.totalUphill = track.accumulateUphill.toDouble()
        this.totalDownhill = track.accumulateDownhill.toDouble()
        this.restoredUphill = this.totalUphill
        this.restoredDownhill = this.totalDownhill
        Trace.debug(TAG, "totalUphill==> $totalUphill & totalDownhill: $totalDownhill")
        this.startTime = startTimeMs
        // The reference time becomes the wall clock, so the first gap after restoring runs from
        // now, not from the saved point's time.
        this.lastTime = System.currentTimeMillis()
        // Clearing this flag keeps the next fix from running initFirstPoint and wiping the
        // restored totals.
        this.isFirstPoint = false

        analysisResult.moveTime = moveTime
        analysisResult.distance = totalDistance.toFloat()
        analysisResult.maxEle = maxEle
        analysisResult.minEle = minEle
        analysisResult.maxSpeed = maxSpeed.toFloat()
        analysisResult.totalUp = totalUphill.toFloat()
        analysisResult.totalDown = totalDownhill.toFloat()
        analysisResult.startTime = startTime
        analysisResult.endTime = lastTime
        if (track.moveDuration > 0) {
            // As in getAnalysisResult, the move duration is converted from milliseconds to
            // seconds; the track duration is already stored in seconds.
            analysisResult.avgMoveSpeed = (totalDistance / (track.moveDuration / 1000.0)).toFloat()
        }
        if (track.duration > 0) {
            analysisResult.avgSpeed = (totalDistance / track.duration).toFloat()
        }

        logCallback?.invoke("【TrackAnalysis】restoreData: 恢复数据完成 $analysisResult")
    }

    companion object {
        const val TAG = "TrackAnalysisUtilsV8"
        /**
         * Lowest speed, in meters per second, at which an imported segment counts as moving.
         */
        private const val IMPORT_MOVE_SPEED_THRESHOLD = 0.11111111111111112

        /**
         * 判断定位海拔是否可信：海拔为 0 时需有有效的垂直精度（不超过 10 米）。
         */
        @JvmStatic
        fun hasTrustedRecordingElevation(location: Location): Boolean {
            // A missing or non-finite altitude is never trusted; a nonzero finite altitude always
            // is.
            if (!location.hasAltitude()) return false
            val altitude = location.altitude
            if (altitude.isInfinite() || altitude.isNaN()) return false
            if (altitude == 0.0) {
                if (!location.hasVerticalAccuracy()) return false
                val va = location.verticalAccuracyMeters
                if (va.isInfinite() || va.isNaN() || va <= 0f || va > 10f) return false
            }
            return true
        }
    }

    /**
     * Plain copy of one elevation sample, handed to callers so they never get the internal sample
     * list.
     */
    data class ElevationSampleSnapshot(
        val distance: Double, val elevation: Double, val latitude: Double, val longitude: Double
    )
}
