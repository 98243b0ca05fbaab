package com.brivelin.v3.detail.model

/**
 * 距离数据
 */
data class DistanceData(
    val distanceMeters: Float,
    val distanceText: String,
    val showEditButton: Boolean,
    val difficultyKey: String,
    val difficultyLabel: String?,
    val showDifficulty: Boolean,
    val difficultyIconRes: Int?,
    val difficultyIconUrl: String?
)
