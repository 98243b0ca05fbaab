package com.brivelin.sixfootPro.utils

/**
 * 速度分布
 */
data class SpeedDistribution(
    val stationary: Int,
    val slowWalk: Int,
    val normalWalk: Int,
    val fastWalkRun: Int,
    val cycling: Int,
    val driving: Int
)
