package com.brivelin.sixfootPro.utils

/**
 * 时间分析结果
 */
data class TimeAnalysis(
    val startTime: Long,
    val endTime: Long,
    val totalDuration: Long,
    val movingDuration: Long,
    val stoppedDuration: Long,
    val avgTimePerKm: Long,
    val isDayTime: Boolean,
    val timeDistribution: Map<Int, Int>
)
