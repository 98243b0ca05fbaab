package com.brivelin.sixfootPro.biz.record2.marker

/**
 * 已完成预处理的相册足迹。
 */
internal data class PreparedAlbumFootprint(
    val tempPath: String,
    val sourceMediaId: Long,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val accuracy: Float,
    val bearing: Float,
    val distance: Float,
)
