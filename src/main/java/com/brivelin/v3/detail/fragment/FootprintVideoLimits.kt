package com.brivelin.v3.detail.fragment

/** 输出面积上限（不含）和帧率上限。 */
internal data class FootprintVideoLimits(
    val maxAreaExclusive: Long = Long.MAX_VALUE,
    val maxFrameRate: Float = 60f
)
