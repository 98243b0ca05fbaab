/*
 * Holds a track's west, south, east and north edges, each defaulting to zero.
 */
package com.brivelin.sixfootPro.biz.privatetrack

data class PrivateTrackBoundsDto(
    val west: Double = 0.0,
    val south: Double = 0.0,
    val east: Double = 0.0,
    val north: Double = 0.0,
)
