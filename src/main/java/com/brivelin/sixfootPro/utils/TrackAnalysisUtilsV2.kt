/*
 * Accumulates track statistics from GPS points fed one at a time, in time order, through addPoint.
 * The statistics are distance, moving time, maximum speed, elevation range and climb and descent.
 * Each point is measured against the last reference point. Segments under one whole second are
 * skipped, and segments that are too short, too fast or accelerate too sharply add no distance.
 * Elevation goes through a running average, and climb is booked when that average changes
 * direction. getAnalysisResult adds the climb still pending and fills the single shared result
 * object. No state is ever reset, so one instance serves one track.
 */
package com.brivelin.sixfootPro.utils

import android.location.Location
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import kotlin.math.floor
import kotlin.math.roundToInt

class TrackAnalysisUtilsV2 {
    /**
     * Only the first point takes the first branch: it seeds the reference point, the elevation
     * average and the start time, and adds no distance.
     */
    private var isFirstLine = true

    private var startTime = 0L
    private var endTime = 0L
    private var avgPace = 0.0
    private var totalDistance = 0.0

    private val THRESHOLD_DISTANCE = 3   // 距离小于该值，不增加统计
    private val MAX_ALLOW_SPEED = 100     // 最大速度
    private var lastLat = 0.0
    private var lastLng = 0.0
    private var lastTime = 0L
    private var lastEle = 0
    /**
     * Smoothed elevation at the last direction change; each booked climb or descent is eleAvg
     * minus this value.
     */
    private var lastEleV2 = 0.0
    private var lastSpeed = 0.0
    /**
     * Counted in whole seconds: speeds and pace divide by it directly, while the result's moveTime
     * multiplies it by 1000.
     */
    private var moveTime = 0L //运动状态下的时间（过滤方式：（速度 大于 0.5 的时间都算）

    //高度相关
    private var maxEle = 0
    /**
     * Zero means not yet set, so a point whose elevation is exactly 0 never becomes the minimum.
     */
    private var minEle = 0

    // 上坡下坡的算法，一定数量的值的平均值，改变阈值
    private val THRESHOLD_HILL_COUNT = 10
    /**
     * Starts at 1 from the first point and grows once per elevation value taken into the average;
     * until it reaches 10, updates only warm up the average.
     */
    private var totalCountAfter = 0
    private var totalCountBefore = 0
    private var eleAvg = 0.0 // 高度的平均值
    private var uphill = 0.0
    /**
     * These two hold the totals plus the pending segment; calculateLast rebuilds them on each
     * result request, so repeated requests never count anything twice.
     */
    private var uphillTemp = 0.0
    private var downhill = 0.0
    private var downhillTemp = 0.0
    private var maxSpeed = 0.0 //最大速度

    /**
     * The same instance is filled and returned on every call to getAnalysisResult.
     */
    private val analysisResult = TrackAnalysisResult()




    /**
     * 添加轨迹点
     */
    fun addPoint(location: RMGpsPointTable) {
          addPoint(location.latitude,location.longitude,location.altitude,location.speed,location.time)
    }

    fun addPoint(location: Location) {
        addPoint(location.latitude,location.longitude,location.altitude,location.speed,location.time)
    }

    private fun addPoint(
        lat: Double,
        lng: Double,
        _ele: Double,
        _speed: Float,
        time: Long
    ) {

        // Floors before rounding, so 12.7 m becomes 12 and -0.3 m becomes -1.
        val ele = floor(_ele).roundToInt()
        // Set for every point, including points that are skipped or rejected.
        endTime = time

        if (isFirstLine) {
            lastTime = time
            lastEle = ele
            eleAvg = ele.toDouble()
            lastEleV2 = eleAvg

            maxEle = ele
            minEle = ele

            lastLat = lat
            lastLng = lng

            lastSpeed = 0.0
            isFirstLine = false
            totalCountAfter++
            startTime=time
        } else {

            // Whole seconds, truncated: 1999 ms gives 1, so points under 1000 ms apart are
            // measured later from the earlier reference point.
            val timeDiff = ((time - lastTime) / 1000.0).toLong()
            // The device-reported speed drives moveTime and maxSpeed, while the position-derived
            // speed s is what filters points.
            val speed = _speed.toDouble()

            if (speed > 0.5) {
                moveTime += timeDiff
            }

            // 采样间隔大于1s
            if (timeDiff >= 1L) { // 时间异常的点不进行统计
                /*
                 * 位移
                 */
                val distance = Haversine.distance(lat, lng, lastLat, lastLng) * 1000
                // Position-derived speed per whole second: 50 over 5 s gives 10.
                val s = distance / timeDiff

                if (distance < THRESHOLD_DISTANCE || s > MAX_ALLOW_SPEED) {
                    // 距离小于 3米的不计
                    // 速度大于 100 不计
                } else {
                    // 获取加速度，平滑处理 最大值为一定阈值
                    val a = (s - lastSpeed) / timeDiff

                    val eleChange = (ele - lastEle) / timeDiff.toDouble()

                    // The allowed elevation rate narrows as the gap grows: at 1 s it runs from
                    // -2.5 to 1.5, at 4 s from -1.0 to 0.75. A value outside it still counts for
                    // distance but stays out of the average.
                    val THRESHOLD_NEGATIVE = -0.5 + -2.0 / timeDiff
                    val THRESHOLD_POSITIVE = 0.5 + 1.0 / timeDiff

                    if (a > 6) {
                        // 加速度大于 6 时不进行计算
                    } else {
                        totalDistance += distance

                        // 获取最大速度
                        maxSpeed = if (speed > maxSpeed) speed else maxSpeed

                        // 获取最小高度
                        if (ele != 0) {
                            minEle = if (minEle == 0 || ele < minEle) ele else minEle
                        }

                        // 获取最大高度
                        maxEle = if (ele > maxEle) ele else maxEle

                        // 统计上坡、下坡、高度
                        if (eleChange <= THRESHOLD_NEGATIVE || eleChange >= THRESHOLD_POSITIVE) {

                            // 速度过快，放弃 该 ele 值
                        } else {
                            // A one-in-ten running average: with eleAvg 100 and ele 110 the new
                            // average is 101.
                            val tempEleAvg =
                                ((THRESHOLD_HILL_COUNT - 1) * eleAvg + ele) / THRESHOLD_HILL_COUNT

                            if (totalCountAfter < THRESHOLD_HILL_COUNT) {
                                lastEleV2 =tempEleAvg
                                eleAvg = tempEleAvg
                            } else {
                                //判断单调性
                                if (sameSign(tempEleAvg - eleAvg, eleAvg - lastEleV2)) {
                                    // 如果方向没有发生变化
                                    eleAvg = tempEleAvg
                                } else {
                                    // 如果方向发生变化例如由上坡变成下坡，则进行计算

                                    // 累计上坡
                                    if (eleAvg - lastEleV2 > 0.0) {
                                        // Example: lastEleV2 100 and eleAvg 108 when the average
                                        // starts falling adds 8 here. The turning point then moves
                                        // to 108, so the descent check that follows sees zero.
                                        uphill += eleAvg - lastEleV2
                                        lastEleV2 = eleAvg
                                    }

                                    // 累计下坡
                                    if (eleAvg - lastEleV2 < 0.0) {
                                        // Descent is added as a negative amount, so downhill and
                                        // totalDown are zero or below.
                                        downhill += eleAvg - lastEleV2
                                        lastEleV2 = eleAvg
                                    }
                                    eleAvg = tempEleAvg
                                }
                            }
                            // Counts only elevation values that passed the rate check, and this
                            // count becomes the result's count.
                            totalCountAfter++
                        }
                    }
                }

                /*
                 * 保存状态值
                 */
                lastSpeed = s
                // Previous-point state advances even for rejected points, so the next segment
                // starts here; it changes only when timeDiff is at least 1.
                lastTime = time
                lastEle = ele
                lastLat = lat
                lastLng = lng
            }
        }
    }

    /**
     * Books the trend since the last turning point into the temporary totals only, leaving uphill
     * and downhill unchanged.
     */
    private fun calculateLast() {
        val eleDiff = eleAvg - lastEleV2
        uphillTemp = if (eleDiff > 0.0) (uphill + eleDiff) else uphill
        downhillTemp = if (eleDiff < 0.0) (eleDiff + downhill) else downhill
    }

    /**
     * Zero matches only zero, so a flat step after a rise or fall counts as a change of direction.
     */
    private fun sameSign(a1: Double, a2: Double): Boolean {
        return a1 < 0.0 && a2 < 0.0 || a1 > 0.0 && a2 > 0.0 || a1 == 0.0 && a2 == 0.0
    }


    /**
     * 获取过程分析结果
     */
    fun getAnalysisResult(): TrackAnalysisResult {
        calculateLast()

        if (moveTime > 0L) {
            // Distance per moving second; both fields get the same value and stay unset while
            // moveTime is 0.
            analysisResult.avgSpeed = (totalDistance/moveTime).toFloat()
            analysisResult.avgMoveSpeed = (totalDistance / moveTime).toFloat()
        }

        if (totalDistance > 0) {
            // Moving seconds per 1000 distance units: 600 s over 2000 gives 300.
            analysisResult.avgPace = (moveTime / (totalDistance / 1000f)).toLong()
        }

        analysisResult.maxSpeed=maxSpeed.toFloat()
        analysisResult.speed=lastSpeed.toFloat()
        // This is the elevation of the last point whose gap was at least one second, whether or
        // not that point was accepted.
        analysisResult.elevation=lastEle.toDouble()
        analysisResult.count=totalCountAfter
        analysisResult.distance=totalDistance.toFloat()
        analysisResult.moveTime = moveTime*1000
        analysisResult.endTime =endTime
        analysisResult.startTime =startTime
        analysisResult.totalUp = uphillTemp.toFloat()
        analysisResult.totalDown = downhillTemp.toFloat()
        analysisResult.maxEle=maxEle.toDouble()
        analysisResult.minEle=minEle.toDouble()

        return analysisResult
    }


    /**
     * Location of the last reference point, stamped with the current clock rather than that
     * point's time.
     */
    fun getLastLocation(): Location {
        val location = Location("GPS")
        location.latitude = lastLat
        location.longitude = lastLng
        location.altitude = lastEle.toDouble()
        location.speed = lastSpeed.toFloat()
        location.time = System.currentTimeMillis()
        return location
    }
}
