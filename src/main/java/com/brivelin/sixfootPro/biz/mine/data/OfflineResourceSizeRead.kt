package com.brivelin.sixfootPro.biz.mine.data

/** 显式区分完整读取与测量失败，避免 null 被误读为零字节。 */
internal data class OfflineResourceSizeRead(
    val knownBytes: Long?,
    val complete: Boolean,
    val failed: Boolean = false,
)
