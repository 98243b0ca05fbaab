/*
 * A latitude and longitude pair, which ArrowMotionPlan uses as its start and end points.
 */
package com.brivelin.sixfootPro.map.amap.overlay

internal data class ArrowPosition(
    val latitude: Double,
    val longitude: Double,
)
