package com.brivelin.sixfootPro.biz.record2.custom

/**
 * 二维码弹窗状态。
 */
data class CustomMapSourceQrState(
    val token: Long,
    val source: CustomMapSourceItem,
    val loading: Boolean,
    val artifact: CustomMapSourceQrArtifact?,
    val saving: Boolean,
    val error: String?
)
