/*
 * Describes one route segment as ready-made text labels for distance, time, climb and descent,
 * plus raw meters, whole seconds and a fastest flag.
 */
package com.brivelin.v3.detail.model

/**
 * Each getter carries a JVM name with a Value suffix, so Java callers use idValue() or
 * isFastestValue() instead of the default getter names.
 */
data class SegmentData(
    @get:kotlin.jvm.JvmName(name = "idValue") val id: String,
    @get:kotlin.jvm.JvmName(name = "distanceLabelValue") val distanceLabel: String,
    @get:kotlin.jvm.JvmName(name = "timeLabelValue") val timeLabel: String,
    @get:kotlin.jvm.JvmName(name = "climbLabelValue") val climbLabel: String,
    @get:kotlin.jvm.JvmName(name = "descentLabelValue") val descentLabel: String,
    @get:kotlin.jvm.JvmName(name = "isFastestValue") val isFastest: Boolean,
    /** 区间距离（米） */
    @get:kotlin.jvm.JvmName(name = "distanceMetersValue") val distanceMeters: Float,
    /** 区间耗时（秒） */
    @get:kotlin.jvm.JvmName(name = "durationSecondsValue") val durationSeconds: Int,
)
