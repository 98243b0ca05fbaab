/*
 * Planner result: even-sized dimensions from the size search, chosen frame rate, estimated bitrate
 * and the accepting decoder.
 */
package com.brivelin.v3.detail.fragment

internal data class FootprintVideoOutputSpec(
    val width: Int,
    val height: Int,
    val frameRate: Float,
    val bitrate: Int,
    val omitFrameRate: Boolean,
    val frameRateEstimated: Boolean,
    val decoderName: String,
    val hardwareAccelerated: Boolean
)
