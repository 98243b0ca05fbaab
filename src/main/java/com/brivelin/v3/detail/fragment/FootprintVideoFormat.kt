package com.brivelin.v3.detail.fragment

/** 输入视频格式。 */
internal data class FootprintVideoFormat(
    val mime: String?,
    val width: Int,
    val height: Int,
    val frameRate: Float = Float.NaN,
    val codecs: String? = null,
    val rotationDegrees: Int = 0,
    val pixelRatio: Float = 1f,
    val bitrate: Int = -1,
    val hdr: Boolean = false
)
