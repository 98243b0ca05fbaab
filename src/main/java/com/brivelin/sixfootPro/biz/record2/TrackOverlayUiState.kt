package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

/**
 * 渲染器级轨迹图层状态。
 *
 * @property trackList 最外层轨迹列表投影。
 * @property referenceVersion 引用型领域数据版本号。
 * @property useRandomColor 地图轨迹线是否使用随机颜色。
 * @property selectedTrackId 当前选中的轨迹 id。
 * @property selectedTrackIsLocal 当前选中轨迹是否为本地轨迹。
 * @property isSelectionCardVisible 是否显示紧凑选中卡片。
 * @property isSelectionDetailVisible 是否显示展开详情抽屉。
 * @property isSelectionDetailLoading 详情是否加载中。
 * @property selectedDetail 当前选中轨迹详情。
 *
 * @constructor 创建轨迹图层状态。
 */
data class TrackOverlayUiState(
    val trackList: List<TrackOverlayListItem> = emptyList(),
    val referenceVersion: Long = -1L,
    val useRandomColor: Boolean = false,
    val selectedTrackId: Long? = null,
    val selectedTrackIsLocal: Boolean? = null,
    val isSelectionCardVisible: Boolean = false,
    val isSelectionDetailVisible: Boolean = false,
    val isSelectionDetailLoading: Boolean = false,
    val selectedDetail: TrackOverlayDetailUiState? = null
) {
    /**
     * Computed on each read from trackList, not stored, so it always matches the list. It is not
     * in equals, hashCode or copy, and an empty list gives 0.
     */
    val trackCount: Int
        get() = trackList.size
}
