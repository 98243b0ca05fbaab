package com.brivelin.sixfootPro.utils

/**
 * 轨迹分析结果数据类
 */
data class TrackAnalysisResult(
    val totalPoints: Int,
    val totalDistance: Double,
    val totalDuration: Long,
    val speedAnalysis: SpeedAnalysis,
    val elevationAnalysis: ElevationAnalysis,
    val timeAnalysis: TimeAnalysis,
    val qualityAnalysis: QualityAnalysis,
    val activityType: ActivityType,
    val suggestions: List<String>
)
