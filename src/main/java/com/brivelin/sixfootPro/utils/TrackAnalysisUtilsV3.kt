/*
 * Builds running statistics for a GPS track one point at a time. Both public addPoint overloads
 * pass their values to one private addPoint; the Location overload first replaces the altitude
 * with the AltitudeFilter output. That method rejects samples by time gap, distance, speed,
 * acceleration and vertical rate, and only then adds distance and elevation. Elevation gain and
 * loss come from a moving average and are booked only when the average's trend reverses. All state
 * lives in fields, so points must arrive in time order on one instance, and getAnalysisResult
 * closes the open climb before filling a reused result.
 */
package com.brivelin.sixfootPro.utils

import android.location.Location
import android.util.Log
import com.obverio.maps.applib.utils.AltitudeFilter
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class TrackAnalysisUtilsV3 {
    private var isFirstLine = true
    /**
     * Milliseconds taken from the point time, which is why gapTime divides by 1000.
     */
    private var lastTime: Long = 0
    private var lastEle = 0
    private var lastLat = 0.0
    private var lastLng = 0.0
    private var lastSpeed = 0.0

    private var totalDistance = 0.0
    /**
     * Whole seconds; getAnalysisResult multiplies by 1000 when reporting it.
     */
    private var moveTime: Long = 0
    private var avgPace = 0.0

    private var maxSpeed = 0.0
    private var maxEle = 0
    private var minEle = 0
    private var eleAvg = 0.0
    private var uphill = 0.0
    private var downhill = 0.0
    /**
     * Averaged elevation at the last booked turning point; gain and loss are measured from here.
     */
    private var lastEleV2 = 0.0
    private val THRESHOLD_DISTANCE = 3
    private val MAX_ALLOW_SPEED = 100
    private val THRESHOLD_HILL_COUNT = 10
    private var totalCountBefore = 0
    /**
     * Counts the first point plus each sample accepted by the vertical-rate check, and drives the
     * averaging warm-up.
     */
    private var totalCountAfter = 0

    private val analysisResult = TrackAnalysisResult()
    /**
     * Set only by calculateLast, these are the totals including the still-open segment.
     */
    private var uphillTemp = 0.0
    private var downhillTemp = 0.0
    private var startTime: Long = 0


    private val mAltitudeFilter: AltitudeFilter

    /**
     * Uses an AltitudeFilter with its default settings.
     */
    constructor() {
        mAltitudeFilter = AltitudeFilter()
    }

    /**
     * Uses an AltitudeFilter built from the given climbThreshold, q_alt and q_vel.
     */
    constructor(climbThreshold: Double, q_alt: Double, q_vel: Double) {
        mAltitudeFilter = AltitudeFilter(climbThreshold, q_alt, q_vel)
    }
    fun addPoint(location: RMGpsPointTable) {
        this.addPoint(location.latitude, location.longitude, location.altitude, location.speed, location.time)
    }

    fun addPoint(location: Location) {
        val filtered = mAltitudeFilter.filter(location)
        this.addPoint(location.latitude, location.longitude, filtered, location.speed, location.time)
    }

    private fun addPoint(lat: Double, lng: Double, _ele: Double, _speed: Float, time: Long) {
        // floor and then roundToInt truncate toward minus infinity, so 12.7 gives 12 and -0.3
        // gives -1; roundToInt throws on NaN.
        val ele: Int = floor(_ele).roundToInt()

        // The first point only seeds the state and adds no distance or elevation change.
        if (isFirstLine) {
            lastTime = time
            lastEle = ele
            eleAvg = ele.toDouble()
            lastEleV2 = eleAvg
            minEle = ele
            maxEle = ele
            lastLat = lat
            lastLng = lng
            lastSpeed = 0.0
            isFirstLine = false
            totalCountAfter++
            startTime = time
        } else {
            // Truncated to whole seconds, so 1999 ms gives 1 and 999 ms gives 0.
            val gapTime = ((time - lastTime) / 1000.0).toLong()


            // Move time is added before any check, so it also counts samples that are rejected
            // below.
            if (_speed > 0.5f) {
                moveTime += gapTime
            }
            // A sub-second point still becomes the new last position below, but it leaves
            // lastSpeed unchanged.
            if (gapTime < 1) {
                Log.d(TAG, "[addPoint] 忽略时间太短的 gapTime: $gapTime")
            } else {
                val distanceMeter: Double = Haversine.distance(lat, lng, lastLat, lastLng) * 1000
                val vSpeed: Double = distanceMeter / gapTime.toDouble()

                if (distanceMeter < THRESHOLD_DISTANCE) {
                    Log.d(TAG, "[addPoint] 忽略距离太短的 distanceMeter: $distanceMeter")
                } else if (vSpeed > MAX_ALLOW_SPEED) {
                    // 速度大于100被忽略
                    Log.d(TAG, "[addPoint] 忽略速度大于100 vSpeed: $vSpeed")
                } else {
                    // lastSpeed is also updated by rejected samples (see the vSpeed assignment
                    // below), so one bad fix shifts this value for the next point.
                    val accSpeed: Double = (vSpeed - lastSpeed) / gapTime.toDouble() // 加速度 m/s²

                    // 加速度大于6被忽略
                    if (accSpeed > 6.0) {
                        Log.d(TAG, "[addPoint] 忽略速度大于6.0 accSpeed: $accSpeed")
                    } else {

                        totalDistance += distanceMeter

                        maxSpeed = max(_speed.toDouble(), maxSpeed)
                        // Zero is treated as "no value" for minEle, and it also means "not set
                        // yet"; maxEle has no such guard.
                        if (ele != 0) {
                            minEle = if (minEle == 0) ele else min(ele, minEle)
                        }
                        maxEle = max(ele, maxEle)

                        // 海拔速度阈值检查
                        // 下限 = -2米/gap秒 - 0.5
                        // 上限 = +1米/gap秒 + 0.5
                        val eleSpeed = (ele - lastEle) / gapTime.toDouble()
                        // With a 2 s gap the bounds are -1.5 and 1.0 m/s, so a 2 m rise (1.0) is
                        // rejected because the bounds are exclusive.
                        val ve_min = -2 / gapTime.toDouble() + -0.5
                        val ve_max = 1 / gapTime.toDouble() + 0.5

                        if (eleSpeed <= ve_min || eleSpeed >= ve_max) {
                            Log.d(TAG, "[addPoint] 被忽略 eleSpeed: $eleSpeed, ve_min: $ve_min, ve_max: $ve_max")
                        } else {
                            // Moving average with weight 1/10: an average of 100 and a point at
                            // 110 give 101.
                            val newEleAvg = (eleAvg * (THRESHOLD_HILL_COUNT - 1) + ele) / THRESHOLD_HILL_COUNT
                            // This is false when the newest change in the average runs against the
                            // direction since the last turning point, and it is also false when
                            // one change is zero and the other is not.
                            val retEleCompare = compareSignFunction(newEleAvg - eleAvg, eleAvg - lastEleV2)

                            if (totalCountAfter < THRESHOLD_HILL_COUNT) {
                                lastEleV2 = newEleAvg
                            } else {
                                // For example, lastEleV2 100, eleAvg 105 and newEleAvg 104.8
                                // reverse the trend, which adds 5 to uphill and moves lastEleV2 to
                                // 105, so the next check sees zero.
                                if (!retEleCompare) {
                                    // HillPoint

                                    if ((eleAvg - lastEleV2) > 0) {
                                        uphill += eleAvg - lastEleV2
                                        lastEleV2 = eleAvg
                                    }
                                    if ((eleAvg - lastEleV2) < 0) {
                                        // downhill holds a sum of negative differences, so
                                        // totalDown is zero or below.
                                        downhill += eleAvg - lastEleV2
                                        lastEleV2 = eleAvg
                                    }
                                }
                            }
                            eleAvg = newEleAvg
                            totalCountAfter++
                        }
                    }

                }

                lastSpeed = vSpeed
            }

            // The last position moves even for rejected points, so the next distance is measured
            // from the rejected point.
            lastTime = time
            lastEle = ele
            lastLat = lat
            lastLng = lng
            Log.d(TAG, "[addPoint] [可以存数据库] lat: $lat , lng: $lng , ele: $ele, speed: $lastSpeed , 两点间的时间间隔: $gapTime")
        }
    }

    /**
     * This adds the pending segment without moving lastEleV2, so repeated calls do not double
     * count.
     */
    private fun calculateLast() {
        if (eleAvg - lastEleV2 > 0) {
            uphillTemp = uphill + (eleAvg - lastEleV2)
        } else {
            uphillTemp = uphill
        }
        if (eleAvg - lastEleV2 < 0) {
            downhillTemp = downhill + (eleAvg - lastEleV2)
        } else {
            downhillTemp = downhill
        }
    }

    private fun compareSignFunction(a: Double, b: Double): Boolean {
        if (a < 0 && b < 0) {
            return true
        }
        if (a > 0 && b > 0) {
            return true
        }
        if (a == 0.0 && b == 0.0) {
            return true
        }
        return false
    }

    fun getAnalysisResult(): TrackAnalysisResult {
        calculateLast()
        if (moveTime > 0) {
            // Metres divided by moving seconds, for example 2000 m over 600 s gives about 3.33.
            analysisResult.avgSpeed = (totalDistance / moveTime).toFloat()
            analysisResult.avgMoveSpeed = (totalDistance / moveTime).toFloat()
        }
        if (totalDistance > 0) {
            // Seconds per kilometre: 600 s over 2000 m gives 300.
            analysisResult.avgPace = (moveTime / (totalDistance / 1000)).toLong()
        }

        analysisResult.maxSpeed = maxSpeed.toFloat()
        analysisResult.speed = lastSpeed.toFloat()
        analysisResult.elevation = lastEle
        analysisResult.distance = totalDistance.toFloat()
        analysisResult.moveTime = moveTime * 1000
        analysisResult.endTime = lastTime
        analysisResult.startTime = startTime
        analysisResult.totalUp = uphillTemp.toFloat()
        analysisResult.totalDown = downhillTemp.toFloat()
        analysisResult.maxEle = maxEle
        analysisResult.minEle = minEle
        // The same instance is returned on each call, and averages keep earlier values when
        // moveTime or totalDistance is zero.
        return analysisResult
    }

    fun getLastLocation(): Location {
        val location = Location("GPS")
        location.latitude = lastLat
        location.longitude = lastLng
        location.altitude = lastEle.toDouble()
        location.speed = lastSpeed.toFloat()
        // The time is the current clock rather than the last point's time, and the altitude is the
        // rounded integer elevation.
        location.time = System.currentTimeMillis()
        return location
    }

    companion object {
        const val TAG = "TrackAnalysisUtilsV2"
    }
}
