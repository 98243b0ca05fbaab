package com.brivelin.sixfootPro.map.amap.overlay

/**
 * 参考图片加载状态
 */
data class ReferenceMapLoadState(
    val indexing: Boolean = false,
    val loading: Boolean = false,
    val total: Int = 0,
    val requested: Int = 0,
    val rendered: Int = 0,
    val failed: Int = 0,
    val error: String? = null,
    val failureNotice: Long = 0
)
