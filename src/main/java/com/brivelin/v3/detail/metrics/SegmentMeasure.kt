/*
 * Holds one segment's distance, duration, climb and descent, and its start and end bounds default
 * to zero when omitted.
 */
package com.brivelin.v3.detail.metrics

data class SegmentMeasure(
    val id: String,
    val distanceKm: Float,
    val durationSeconds: Int,
    val climbMeters: Float,
    val descentMeters: Float,
    // 未指定时默认等于分段时长
    val paceSeconds: Int = durationSeconds,
    val startTimeSeconds: Long = 0L,
    val endTimeSeconds: Long = 0L,
    val startDistanceMeters: Float = 0f,
    val endDistanceMeters: Float = 0f
)
