package com.brivelin.v3.detail.model

/**
 * 海拔图表数据
 */
data class AltitudeChartData(
    val chartEntries: List<ChartEntry>,
    val axisMaxXKm: Float,
    val maxAltitude: String,
    val minAltitude: String,
    val maxAltitudeValue: Float,
    val minAltitudeValue: Float,
    val axisMaxY: Float = 0f,
    val axisMinY: Float = 0f
)
