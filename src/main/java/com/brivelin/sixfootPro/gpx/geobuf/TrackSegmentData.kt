package com.brivelin.sixfootPro.gpx.geobuf

import com.brivelin.sixfootPro.models.RMGpsPointTable

/**
 * 分段后的单个轨迹段。
 *
 * @param points 有序轨迹点数组
 * @param segmentType normal / user_pause / no_signal
 * @param partIndex 分段序号，从 1 开始递增
 */
data class TrackSegmentData(
    val points: List<RMGpsPointTable>,
    val segmentType: String,
    val partIndex: Int,
)
