package com.brivelin.sixfootPro.biz.record2

/**
 * 参考轨迹的足迹点
 */
data class ReferenceFootprint(
    val type: Byte,
    val url: String?,
    val description: String,
    val isCollected: Boolean,          // 是否已收集
    val isFirst: Boolean,              // 是否起点
    val isLast: Boolean,               // 是否终点
    val distanceToStart: String,
    val distanceToEnd: String,
    val precentToStart: String,
    val precentToEnd: String,
    val altitude: Int,
    val distanceToMe: String,
    val time: String,
    val index: Int,
    val position: Int,
    val isLocal: Boolean = true,
    val id: Long,
    val webId: Long
)
