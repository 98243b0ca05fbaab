package com.brivelin.sixfootPro.utils

/**
 * 速度点
 */
data class SpeedPoint(
    val timestamp: Long,
    val speed: Double
)
