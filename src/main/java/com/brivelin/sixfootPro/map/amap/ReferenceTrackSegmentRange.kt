/*
 * Describes a range [fromIndex, untilIndex) of track points that share one flag.
 */
package com.brivelin.sixfootPro.map.amap

data class ReferenceTrackSegmentRange(
    val fromIndex: Int,
    val untilIndex: Int,
    val flag: Double
)
