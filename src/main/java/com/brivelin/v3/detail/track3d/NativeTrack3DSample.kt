/*
 * Pairs a sampled point with its segment-start index and section.
 */
package com.brivelin.v3.detail.track3d

data class NativeTrack3DSample(
    val point: Track3DPoint,
    val index: Int,
    val section: Int
)
