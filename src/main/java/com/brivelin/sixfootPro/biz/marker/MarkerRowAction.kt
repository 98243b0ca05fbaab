package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

/**
 * 标注行主动作回调，以标注 id 调用对应动作。
 */
internal class MarkerRowAction(
    private val actions: MarkerActions,
    private val marker: UserMarker
) : () -> Unit {
    /**
     * Only the marker id captured at construction reaches openDetail.
     */
    fun onMarkerAction() {
        actions.openDetail(marker.id)
    }

    override fun invoke() {
        onMarkerAction()
    }
}
