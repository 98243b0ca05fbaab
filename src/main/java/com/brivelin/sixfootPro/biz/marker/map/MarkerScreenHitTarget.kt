/*
 * Pairs a marker id with integer screen x and y coordinates.
 */
package com.brivelin.sixfootPro.biz.marker.map

data class MarkerScreenHitTarget(
    val markerId: String,
    val x: Int,
    val y: Int
)
