/*
 * One arrow animation step, moving from one position to another over durationMs milliseconds.
 */
package com.brivelin.sixfootPro.map.amap.overlay

internal data class ArrowMotionPlan(
    val from: ArrowPosition,
    val to: ArrowPosition,
    val durationMs: Long,
)
