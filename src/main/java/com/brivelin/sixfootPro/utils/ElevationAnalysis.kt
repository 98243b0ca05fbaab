package com.brivelin.sixfootPro.utils

// 地形分析数据类
data class ElevationAnalysis(
    val minElevation: Double,          // 最低海拔
    val maxElevation: Double,          // 最高海拔
    val avgElevation: Double,          // 平均海拔
    val totalAscent: Double,           // 总爬升高度
    val totalDescent: Double,          // 总下降高度
    val elevationGain: Double,         // 海拔增益
    val maxSlope: Double,              // 最大坡度
    val avgSlope: Double,              // 平均坡度
    val elevationChart: List<ElevationPoint> // 海拔变化图表数据点
)
