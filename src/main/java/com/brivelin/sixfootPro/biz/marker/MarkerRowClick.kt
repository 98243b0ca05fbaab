package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

/**
 * 标注行点击回调，以标注 id 调用对应动作。
 */
internal class MarkerRowClick(
    private val actions: MarkerActions,
    private val marker: UserMarker
) : () -> Unit {
    /**
     * Only the marker id captured at construction reaches toggleSelection.
     */
    fun onMarkerClick() {
        actions.toggleSelection(marker.id)
    }

    override fun invoke() {
        onMarkerClick()
    }
}
