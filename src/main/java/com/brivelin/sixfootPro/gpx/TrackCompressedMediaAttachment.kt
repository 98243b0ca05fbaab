package com.brivelin.sixfootPro.gpx

import java.io.File

/** 一个将要进入 KMZ 的本地媒体。entryName 是包内路径。 */
data class TrackCompressedMediaAttachment(
    val entryName: String,
    val file: File,
    val sizeBytes: Long,
    val sha256: String,
)
