package com.brivelin.v3.detail.model

/**
 * 足迹数据
 */
data class FootprintData(
    val index: Int,
    val title: String,
    val content: String,
    val timeText: String,
    val altitudeText: String,
    val locationText: String,
    val imageUrl: String,
    val contentType: String,
    val typeLabel: String,
    val showMoreMenu: Boolean,
    val thumbnailUrl: String = "",
    val footprintId: Long? = null,
    val trackKey: String? = null
)
