package com.brivelin.sixfootPro.biz.record2.marker

/**
 * 打点子类型模型。
 */
data class FootprintMarkerSubtype(
    val key: String,
    val label: String,
    val shortLabel: String,
    val description: String,
)
