package com.brivelin.v3.detail.metrics

// 轨迹详情的聚合统计结果。
data class TrackDetailV8Stats(
    val moveDurationSeconds: Int,
    val distanceMeters: Float,
    val avgSpeedKmh: Float,
    val maxSpeedKmh: Float,
    val ascentMeters: Float,
    val descentMeters: Float,
    val maxAltitudeMeters: Float,
    val minAltitudeMeters: Float,
    val elevationSamples: List<TrackDetailElevationSample>
)
