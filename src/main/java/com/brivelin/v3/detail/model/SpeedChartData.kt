package com.brivelin.v3.detail.model

/**
 * 路线详情页 — 速度图表数据模型。
 */
data class SpeedChartData(
    @get:kotlin.jvm.JvmName(name = "chartEntriesValue") val chartEntries: List<ChartEntry>,
    @get:kotlin.jvm.JvmName(name = "axisMaxXKmValue") val axisMaxXKm: Float,
    @get:kotlin.jvm.JvmName(name = "movingSpeedValue") val movingSpeed: String,
    @get:kotlin.jvm.JvmName(name = "fastestSpeedValue") val fastestSpeed: String,
    @get:kotlin.jvm.JvmName(name = "totalDurationValue") val totalDuration: String,
    @get:kotlin.jvm.JvmName(name = "moveDurationValue") val moveDuration: String,
    @get:kotlin.jvm.JvmName(name = "restDurationValue") val restDuration: String,
    @get:kotlin.jvm.JvmName(name = "moveAvgSpeedValue") val moveAvgSpeed: String,
    @get:kotlin.jvm.JvmName(name = "maxSpeedKmhValue") val maxSpeedKmh: Float,
    @get:kotlin.jvm.JvmName(name = "avgSpeedKmhValue") val avgSpeedKmh: Float,
)
