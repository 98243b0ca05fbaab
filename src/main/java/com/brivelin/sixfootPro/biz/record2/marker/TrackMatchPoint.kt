package com.brivelin.sixfootPro.biz.record2.marker

/**
 * 轻量的轨迹匹配点。
 */
data class TrackMatchPoint(
    val timeMs: Long,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double = 0.0,
    val accuracy: Float = 0f,
    val bearing: Float = 0f,
    val distance: Float = 0f,
)
