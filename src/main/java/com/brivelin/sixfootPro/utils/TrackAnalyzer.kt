/*
 * Turns an ordered list of GPS points into one TrackAnalysisResult of speed, elevation, time and
 * quality statistics, a guessed activity type and a list of suggestion strings. analyze rejects an
 * empty list, then runs independent passes over the same points. Only the speed and elevation
 * results feed the activity rules, and all four results plus the activity type feed the suggestion
 * text. Each pass walks adjacent pairs, so time differences assume points sorted by time. Every
 * pair distance comes from the same haversine helper, in meters, and speeds are treated as meters
 * per second.
 */
package com.brivelin.sixfootPro.utils

import com.brivelin.sixfootPro.models.RMGpsPointTable
import java.util.Calendar
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan

/**
 * 轨迹分析器入口类
 */
class TrackAnalyzer {
    
    companion object {
        /**
         * 执行完整的轨迹分析
         */
        fun analyze(points: List<RMGpsPointTable>): TrackAnalysisResult {
            // The empty check is the only guard, and the passes below rely on it because they
            // index points[0] and call first()/last(). A single point gives zero distance and
            // duration, and every pairwise loop runs zero times.
            if (points.isEmpty()) {
                throw IllegalArgumentException("轨迹点为空")
            }
            
            // 计算速度统计
            val speedAnalysis = analyzeSpeed(points)
            
            // 计算海拔统计
            val elevationAnalysis = analyzeElevation(points)
            
            // 计算时间维度统计
            val timeAnalysis = analyzeTime(points)
            
            // 计算轨迹质量
            val qualityAnalysis = analyzeQuality(points)
            
            // 智能判断活动类型
            val activityType = determineActivityType(speedAnalysis, elevationAnalysis)
            
            // 生成建议
            val suggestions = generateSuggestions(speedAnalysis, elevationAnalysis, timeAnalysis, qualityAnalysis, activityType)
            
            // 总距离
            val totalDistance = calculateTotalDistance(points)
            
            // 总时长
            val totalDuration = points.last().time - points.first().time
            
            return TrackAnalysisResult(
                totalPoints = points.size,
                totalDistance = totalDistance,
                totalDuration = totalDuration,
                speedAnalysis = speedAnalysis,
                elevationAnalysis = elevationAnalysis,
                timeAnalysis = timeAnalysis,
                qualityAnalysis = qualityAnalysis,
                activityType = activityType,
                suggestions = suggestions
            )
        }
        
        /**
         * 速度分析
         */
        private fun analyzeSpeed(points: List<RMGpsPointTable>): SpeedAnalysis {
            // Stored speeds are read as meters per second, which matches the km/h conversion
            // (×3.6) used for the suggestion text.
            val speeds = points.map { it.speed.toDouble() }
            
            if (speeds.isEmpty()) {
                // 备用方案：根据坐标计算速度
                return calculateSpeedFromLocation(points)
            }
            
            val avgSpeed = speeds.average()
            val minSpeed = speeds.minOrNull() ?: 0.0
            val maxSpeed = speeds.maxOrNull() ?: 0.0
            // Converts m/s to minutes per kilometer: 1000 m / 60 s / speed. For example, 3 m/s
            // gives 16.667 / 3 ≈ 5.56 min/km, which formatPace shows as 5'33".
            val avgPace = if (avgSpeed > 0) 1000.0 / 60.0 / avgSpeed else 0.0
            
            // 速度分布统计
            val distribution = SpeedDistribution(
                stationary = speeds.count { it <= 0.5 },
                slowWalk = speeds.count { it > 0.5 && it <= 1.0 },
                normalWalk = speeds.count { it > 1.0 && it <= 2.0 },
                fastWalkRun = speeds.count { it > 2.0 && it <= 5.0 },
                cycling = speeds.count { it > 5.0 && it <= 10.0 },
                driving = speeds.count { it > 10.0 }
            )
            
            // Each bucket range is closed on the right, so exactly 0.5, 1.0, 2.0, 5.0 or 10.0
            // falls into the lower bucket. The chart keeps one entry per input point with its raw
            // stored speed.
            val speedPoints = points.map { SpeedPoint(it.time, it.speed.toDouble()) }
            
            return SpeedAnalysis(avgSpeed, maxSpeed, minSpeed, avgPace, distribution, speedPoints)
        }
        
        /**
         * 根据坐标计算速度（备用方案）
         */
        private fun calculateSpeedFromLocation(points: List<RMGpsPointTable>): SpeedAnalysis {
            val speeds = mutableListOf<Double>()
            val speedPoints = mutableListOf<SpeedPoint>()
            
            // Derives a speed for each adjacent pair as haversine meters over elapsed seconds. The
            // result is stamped with the later point's time, so the list has at most size−1
            // entries.
            for (i in 1 until points.size) {
                val prev = points[i - 1]
                val curr = points[i]
                
                val distance = calculateDistance(prev.latitude, prev.longitude, curr.latitude, curr.longitude)
                val timeDiff = (curr.time - prev.time) / 1000.0 // 秒
                
                // Pairs with equal or decreasing timestamps are skipped rather than divided by
                // zero or a negative value.
                if (timeDiff > 0) {
                    val speed = distance / timeDiff
                    speeds.add(speed)
                    speedPoints.add(SpeedPoint(curr.time, speed))
                }
            }
            
            val avgSpeed = speeds.average()
            val minSpeed = speeds.minOrNull() ?: 0.0
            val maxSpeed = speeds.maxOrNull() ?: 0.0
            val avgPace = if (avgSpeed > 0) 1000.0 / 60.0 / avgSpeed else 0.0
            
            val distribution = SpeedDistribution(
                stationary = speeds.count { it <= 0.5 },
                slowWalk = speeds.count { it > 0.5 && it <= 1.0 },
                normalWalk = speeds.count { it > 1.0 && it <= 2.0 },
                fastWalkRun = speeds.count { it > 2.0 && it <= 5.0 },
                cycling = speeds.count { it > 5.0 && it <= 10.0 },
                driving = speeds.count { it > 10.0 }
            )
            
            return SpeedAnalysis(avgSpeed, maxSpeed, minSpeed, avgPace, distribution, speedPoints)
        }
        
        /**
         * 海拔分析
         */
        private fun analyzeElevation(points: List<RMGpsPointTable>): ElevationAnalysis {
            val altitudes = points.map { it.altitude }
            
            val maxAltitude = altitudes.maxOrNull() ?: 0.0
            val minAltitude = altitudes.minOrNull() ?: 0.0
            val avgAltitude = altitudes.average()
            
            // 累计爬升和下降
            var totalAscent = 0.0
            var totalDescent = 0.0
            
            // A zero difference takes the else branch and adds nothing, so only real drops count
            // as descent. Up 5 m then down 3 m gives ascent 5 and descent 3.
            for (i in 1 until altitudes.size) {
                val diff = altitudes[i] - altitudes[i - 1]
                if (diff > 0) {
                    totalAscent += diff
                } else {
                    totalDescent += abs(diff)
                }
            }
            
            // This is the range between the highest and lowest samples, not the summed climb. It
            // is what the hiking rule compares against 300 m.
            val elevationGain = maxAltitude - minAltitude
            
            // 计算各段坡度
            val slopes = mutableListOf<Double>()
            for (i in 1 until points.size) {
                val prev = points[i - 1]
                val curr = points[i]
                
                val distance = calculateDistance(prev.latitude, prev.longitude, curr.latitude, curr.longitude)
                val elevDiff = curr.altitude - prev.altitude
                
                if (distance > 0) {
                    // Slope in degrees from rise over horizontal run. A 10 m rise over 100 m gives
                    // atan(0.1) ≈ 5.71°. Pairs at the same coordinates are skipped, so an altitude
                    // jump at a standstill adds no slope.
                    val slope = atan(elevDiff / distance) * 180 / PI
                    slopes.add(abs(slope))
                }
            }
            
            val maxSlope = slopes.maxOrNull() ?: 0.0
            val avgSlope = if (slopes.isNotEmpty()) slopes.average() else 0.0
            
            // 海拔变化点
            val elevationChanges = mutableListOf<ElevationPoint>()
            var cumulativeDistance = 0.0
            // Chart x is cumulative haversine distance from the first point and y is altitude. It
            // starts at (0, first altitude) and adds one entry per later point.
            elevationChanges.add(ElevationPoint(0.0, points[0].altitude))
            
            points.forEachIndexed { index, point ->
                if (index > 0) {
                    val prev = points[index - 1]
                    cumulativeDistance += calculateDistance(prev.latitude, prev.longitude, point.latitude, point.longitude)
                    elevationChanges.add(ElevationPoint(cumulativeDistance, point.altitude))
                }
            }
            
            return ElevationAnalysis(
                maxElevation = maxAltitude,
                minElevation = minAltitude,
                avgElevation = avgAltitude,
                totalAscent = totalAscent,
                totalDescent = totalDescent,
                elevationGain = elevationGain,
                maxSlope = maxSlope,
                avgSlope = avgSlope,
                elevationChart = elevationChanges
            )
        }
        
        /**
         * 时间维度分析
         */
        private fun analyzeTime(points: List<RMGpsPointTable>): TimeAnalysis {
            val startTime = points.first().time
            val endTime = points.last().time
            val totalDuration = endTime - startTime
            
            // 计算时间分配（简化版，基于速度判断）
            var movingDuration = 0L
            var stationaryDuration = 0L
            
            // Each interval is classed by the later point's stored speed. Points at 0, 10 000 and
            // 25 000 ms with later speeds 1.0 and 0.2 give 10 000 ms moving and 15 000 ms stopped.
            for (i in 1 until points.size) {
                val prev = points[i - 1]
                val curr = points[i]
                val timeDiff = curr.time - prev.time
                
                if (curr.speed > 0.5) { // 移动速度阈值
                    movingDuration += timeDiff
                } else {
                    stationaryDuration += timeDiff
                }
            }
            
            // 每公里耗时（毫秒）
            val totalDistance = calculateTotalDistance(points)
            // Milliseconds per kilometer: duration divided by distance in km. One hour (3 600 000
            // ms) over 6000 m gives 600 000 ms, i.e. ten minutes per km.
            val activeHours = if (totalDistance > 0) {
                (totalDuration / (totalDistance / 1000)).toLong()
            } else 0L
            
            // 判断开始时间是否在白天（6点至19点前）
            val calendar = Calendar.getInstance()
            // Calendar.getInstance() uses the device's default time zone, so the hour and the
            // daytime flag follow local clock time.
            calendar.timeInMillis = startTime
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // until excludes 19, so starts from 06:00 through 18:59 count as daytime.
            val isDaytime = hour in 6 until 19
            
            // 每小时活跃度（简化版）
            val hourlyActivity = mutableMapOf<Int, Int>()
            // The same Calendar instance is reused. The result maps each local hour of day to how
            // many points fall in it, so points from different days in the same hour share one
            // bucket.
            points.forEach { point ->
                calendar.timeInMillis = point.time
                val h = calendar.get(Calendar.HOUR_OF_DAY)
                hourlyActivity[h] = (hourlyActivity[h] ?: 0) + 1
            }
            
            return TimeAnalysis(
                startTime = startTime,
                endTime = endTime,
                totalDuration = totalDuration,
                movingDuration = movingDuration,
                stoppedDuration = stationaryDuration,
                avgTimePerKm = activeHours,
                isDayTime = isDaytime,
                timeDistribution = hourlyActivity
            )
        }
        
        /**
         * 轨迹质量分析
         */
        private fun analyzeQuality(points: List<RMGpsPointTable>): QualityAnalysis {
            val accuracies = points.map { it.accuracy.toDouble() }
            val avgAccuracy = if (accuracies.isNotEmpty()) accuracies.average() else 0.0
            
            // GPS精度 < 20米的点的比例
            val goodPoints = accuracies.count { it < 20 }
            // Ratio of points whose reported accuracy is under 20, e.g. 14 good out of 20 points
            // gives 0.7, the level the GPS suggestion checks.
            val goodPointsRatio = if (accuracies.isNotEmpty()) {
                goodPoints.toDouble() / accuracies.size
            } else 0.0
            
            // 采样密度：每公里点数
            val totalDistance = calculateTotalDistance(points) / 1000.0 // 转换为公里
            // Points per kilometer: 120 points over 3 km gives 40. It stays 0 when the track has
            // no horizontal distance.
            val samplingDensity = if (totalDistance > 0) points.size / totalDistance else 0.0
            
            // 信号稳定性：相邻点速度变化的平均值（简化版）
            val speedDiffs = mutableListOf<Double>()
            // Every adjacent pair is compared, so fewer than two points leave the
            // list empty and stability becomes 1.0.
            for (i in 1 until points.size) {
                val prev = points[i - 1].speed.toDouble()
                val curr = points[i].speed.toDouble()
                
                speedDiffs.add(abs(curr - prev))
            }
            val avgSpeedChange = if (speedDiffs.isNotEmpty()) speedDiffs.average() else 0.0
            // Maps the mean absolute change in stored speed into (0, 1]. An average change of 1
            // m/s gives 0.5, and no change gives 1.0.
            val signalStability = 1.0 / (avgSpeedChange + 1.0) // 变化越小，稳定性越高
            
            // 异常点数量：速度突变 > 50 m/s
            var anomalyCount = 0
            for (i in 1 until points.size) {
                val prev = points[i - 1]
                val curr = points[i]
                
                val distance = calculateDistance(prev.latitude, prev.longitude, curr.latitude, curr.longitude)
                val timeDiff = (curr.time - prev.time) / 1000.0
                
                // Anomalies use speed recomputed from coordinates, not the stored speed, and pairs
                // without positive elapsed time are never counted.
                if (timeDiff > 0) {
                    val calculatedSpeed = distance / timeDiff
                    if (calculatedSpeed > 50) { // 超过180km/h，认为是异常
                        anomalyCount++
                    }
                }
            }
            
            return QualityAnalysis(
                avgAccuracy = avgAccuracy,
                goodPointsRatio = goodPointsRatio,
                pointDensity = samplingDensity,
                smoothness = signalStability,
                anomalyCount = anomalyCount
            )
        }
        
        /**
         * 活动类型判断
         */
        private fun determineActivityType(
            speedAnalysis: SpeedAnalysis,
            elevationAnalysis: ElevationAnalysis
        ): ActivityType {
            val avgSpeed = speedAnalysis.avgSpeed
            val maxSpeed = speedAnalysis.maxSpeed
            val speedDist = speedAnalysis.speedDistribution
            val elevationGain = elevationAnalysis.elevationGain
            
            // 规则1：驾车（速度 > 10m/s）
            if (avgSpeed > 10 || speedDist.driving > speedDist.stationary + speedDist.slowWalk) {
                // The rules are checked in order and the first match wins, so a track whose
                // average is exactly 5 or 10 m/s is tagged cycling, and one at exactly 2 m/s is
                // tagged running.
                return ActivityType.DRIVING
            }
            
            // 规则2：骑行（速度 5-10m/s）
            if (avgSpeed in 5.0..10.0 || speedDist.cycling > speedDist.stationary + speedDist.slowWalk) {
                return ActivityType.CYCLING
            }
            
            // 规则3：跑步（速度 2-5m/s）
            if (avgSpeed in 2.0..5.0 || speedDist.fastWalkRun > speedDist.normalWalk) {
                // Running can also win by count alone when more samples fall in 2–5 m/s than in
                // 1–2 m/s, even with a low average.
                return ActivityType.RUNNING
            }
            
            // 规则4：登山（高度增益 > 300m 且 速度 < 2m/s）
            if (elevationGain > 300 && avgSpeed < 2.0) {
                // Hiking is tested before walking, so an average of 1.2 m/s with 400 m between the
                // lowest and highest samples becomes HIKING, not WALKING.
                return ActivityType.HIKING
            }
            
            // 规则5：步行（速度 0.5-2m/s）
            if (avgSpeed in 0.5..2.0) {
                return ActivityType.WALKING
            }
            
            // 规则6：混合（无明显特征）
            val total = speedDist.slowWalk + speedDist.normalWalk + speedDist.fastWalkRun + speedDist.cycling
            // Rules 1–5 cover every average of 0.5 m/s or more, so this point is reached only for
            // lower averages. Counts 3, 4, 3, 0 give a largest share of 4/10 = 0.4, which is below
            // 0.6, so the result is MIXED.
            if (total > 0) {
                val maxRatio = maxOf(
                    speedDist.slowWalk,
                    speedDist.normalWalk,
                    speedDist.fastWalkRun,
                    speedDist.cycling
                ).toDouble() / total
                // 如果最大占比小于60%，认为是混合
                if (maxRatio < 0.6) {
                    return ActivityType.MIXED
                }
            }
            
            return ActivityType.UNKNOWN
        }
        
        /**
         * 生成建议和洞察
         */
        private fun generateSuggestions(
            speedAnalysis: SpeedAnalysis,
            elevationAnalysis: ElevationAnalysis,
            timeAnalysis: TimeAnalysis,
            qualityAnalysis: QualityAnalysis,
            activityType: ActivityType
        ): List<String> {
            // The activity-specific line always comes first and the calorie estimate always comes
            // last, with duration and quality notes added only when their thresholds are met.
            val suggestions = mutableListOf<String>()
            
            // 活动类型相关建议
            when (activityType) {
                ActivityType.HIKING -> {
                    suggestions.add("${activityType.emoji} 这是一次登山徒步活动，累计爬升${String.format("%.0f", elevationAnalysis.totalAscent)}米")
                    if (elevationAnalysis.totalAscent > 500) {
                        suggestions.add("💪 爬升强度较大，注意休息和补充水分")
                    }
                }
                ActivityType.RUNNING -> {
                    val pace = speedAnalysis.avgPace
                    suggestions.add("${activityType.emoji} 平均配速${formatPace(pace)}，保持良好的跑步节奏")
                    // Pace is in minutes per km, so under 5.0 means faster than 12 km/h (about
                    // 3.33 m/s).
                    if (pace < 5.0) {
                        suggestions.add("⚡ 配速很快，注意不要过度训练")
                    }
                }
                ActivityType.WALKING -> {
                    suggestions.add("${activityType.emoji} 悠闲的步行活动，平均速度${String.format("%.2f", speedAnalysis.avgSpeed * 3.6)} km/h")
                }
                ActivityType.CYCLING -> {
                    suggestions.add("${activityType.emoji} 骑行活动，平均速度${String.format("%.2f", speedAnalysis.avgSpeed * 3.6)} km/h")
                }
                else -> {
                    suggestions.add("${activityType.emoji} ${activityType.displayName}")
                }
            }
            
            // 时长相关建议
            val durationHours = timeAnalysis.totalDuration / (1000 * 60 * 60)
            // The hour count comes from integer division of Long milliseconds, so 3 h 59 min
            // becomes 3 and does not pass the > 3 check.
            if (durationHours > 3) {
                suggestions.add("⏱️ 活动时长${durationHours}小时，是一次长距离运动")
            }
            
            // 质量相关建议
            if (qualityAnalysis.goodPointsRatio < 0.7) {
                suggestions.add("📡 GPS信号质量一般，建议在开阔地带运动以获得更好的轨迹")
            }
            
            if (qualityAnalysis.anomalyCount > 10) {
                suggestions.add("⚠️ 检测到${qualityAnalysis.anomalyCount}个异常点，可能是GPS信号不稳定")
            }
            
            // 消耗估算
            val estimatedCalories = estimateCalories(speedAnalysis.avgSpeed, timeAnalysis.movingDuration, elevationAnalysis.totalAscent)
            // The call passes summed ascent, not the max−min range, as the climb input, and moving
            // time rather than total time.
            suggestions.add("🔥 估算消耗${String.format("%.0f", estimatedCalories)}千卡")
            
            return suggestions
        }
        
        /**
         * 估算消耗热量（简化算法）
         */
        private fun estimateCalories(avgSpeed: Double, movingDurationMs: Long, elevationGain: Double): Double {
            // The estimate is linear in moving hours and climb. One hour at 2 m/s with 200 m
            // ascent gives 60 + 100 + 100 = 260 kcal.
            val hours = movingDurationMs / (1000.0 * 60 * 60)
            // 基础消耗 + 速度因素 + 爬升因素
            val baseCalories = 60.0 * hours
            val speedFactor = avgSpeed * 50.0 * hours
            val elevationFactor = elevationGain * 0.5
            return baseCalories + speedFactor + elevationFactor
        }
        
        /**
         * 计算两点之间的距离（Haversine公式）
         */
        private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            // Haversine great-circle distance on a sphere with mean Earth radius in meters. A
            // 0.001° latitude step gives about 111 m.
            val R = 6371000.0 // 地球半径（米）
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = kotlin.math.sin(dLat / 2) * kotlin.math.sin(dLat / 2) +
                    kotlin.math.cos(Math.toRadians(lat1)) * kotlin.math.cos(Math.toRadians(lat2)) *
                    kotlin.math.sin(dLon / 2) * kotlin.math.sin(dLon / 2)
            // atan2 of √a and √(1−a) gives the central angle in radians, which the radius scales
            // to meters.
            val c = 2 * kotlin.math.atan2(kotlin.math.sqrt(a), kotlin.math.sqrt(1 - a))
            return R * c
        }
        
        /**
         * 计算总距离
         */
        private fun calculateTotalDistance(points: List<RMGpsPointTable>): Double {
            var totalDistance = 0.0
            // Sums the haversine legs between consecutive points. Fewer than two points give 0.0,
            // and the analysis passes recompute this same sum.
            for (i in 1 until points.size) {
                val prev = points[i - 1]
                val curr = points[i]
                totalDistance += calculateDistance(prev.latitude, prev.longitude, curr.latitude, curr.longitude)
            }
            return totalDistance
        }
        
        /**
         * 格式化配速
         */
        private fun formatPace(paceMinutes: Double): String {
            // Both parts are truncated, not rounded: 5.558 min becomes 5 minutes and 33 seconds,
            // shown as 5'33".
            val minutes = paceMinutes.toInt()
            val seconds = ((paceMinutes - minutes) * 60).toInt()
            return String.format("%d'%02d\"", minutes, seconds)
        }
    }
}
