package com.brivelin.sixfootPro.utils

// 数据类定义
data class QualityAnalysis(
    val avgAccuracy: Double,
    val goodPointsRatio: Double,
    val pointDensity: Double,
    val smoothness: Double,
    val anomalyCount: Int
)
