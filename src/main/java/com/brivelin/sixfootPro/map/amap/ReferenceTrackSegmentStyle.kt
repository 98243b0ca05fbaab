/*
 * Holds the color and the dotted-or-solid choice for one reference-track segment.
 */
package com.brivelin.sixfootPro.map.amap

data class ReferenceTrackSegmentStyle(
    val color: Int,
    val isDotted: Boolean
)
