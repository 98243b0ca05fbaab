package com.brivelin.sixfootPro.biz.record2.model

/**
 * 可选择的轨迹项
 *
 * @param id 轨迹ID
 * @param name 轨迹名称
 * @param distance 轨迹距离
 * @param duration 轨迹时长
 * @param lineColor 轨迹颜色
 * @param occurtime 轨迹发生时间
 * @param source 轨迹来源
 * @param startPlaceName 起点地点描述（可选）
 * @param isAdded 是否已添加
 */
data class SelectableTrackItem(
    val id: Long,
    val name: String,
    val distance: Double,
    val duration: Int,
    val lineColor: String?,
    val occurtime: Long,
    val source: TrackSource,
    val startPlaceName: String? = null,
    var isAdded: Boolean = false
)
