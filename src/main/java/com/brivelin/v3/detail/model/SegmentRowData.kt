package com.brivelin.v3.detail.model

/**
 * 路线详情页 — 分段记录表数据模型。
 *
 * 列 [公里] [距离] [时间] [爬升] [下降]。
 */
data class SegmentRowData(
    @get:kotlin.jvm.JvmName(name = "kmLabelValue") val kmLabel: String,
    @get:kotlin.jvm.JvmName(name = "distanceTextValue") val distanceText: String,
    @get:kotlin.jvm.JvmName(name = "timeTextValue") val timeText: String,
    @get:kotlin.jvm.JvmName(name = "climbTextValue") val climbText: String,
    @get:kotlin.jvm.JvmName(name = "descentTextValue") val descentText: String,
    @get:kotlin.jvm.JvmName(name = "isFastestValue") val isFastest: Boolean,
)
