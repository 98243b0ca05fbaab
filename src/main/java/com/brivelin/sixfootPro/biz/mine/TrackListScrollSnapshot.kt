/*
 * Captures the outer scroll offset and the visible anchor item with its offset, plus a fallback
 * index for when that item is gone.
 */
package com.brivelin.sixfootPro.biz.mine

/**
 * 保存轨迹列表当前可见主项，后续按身份而不是旧坐标恢复位置。
 */
data class TrackListScrollSnapshot(
    val outerScrollY: Int,
    val anchor: TrackListItemKey?,
    val anchorOffset: Int,
    val fallbackPosition: Int
) {
    companion object {
        /**
         * Starting snapshot with no anchor, so restoring from it resolves to index 0.
         */
        val EMPTY = TrackListScrollSnapshot(
            outerScrollY = 0,
            anchor = null,
            anchorOffset = 0,
            fallbackPosition = 0
        )
    }
}
