package com.brivelin.v3.detail.model

/**
 * 爬升统计数据
 */
data class ClimbData(
    val ascentMeters: Float,
    val descentMeters: Float,
    val ascentText: String,
    val descentText: String,
    val climbPercent: Float,
    val descentPercent: Float,
    val flatPercent: Float,
    val climbKm: String,
    val descentKm: String,
    val flatKm: String,
    val showSegmentTable: Boolean
)
