/*
 * Holds a marker id with a screen rectangle: Double left and top, Int width and height.
 */
package com.brivelin.sixfootPro.biz.marker.map

data class MarkerScreenRectTarget(
    val markerId: String,
    val left: Double,
    val top: Double,
    val width: Int,
    val height: Int
)
