/*
 * Callback bound to one overlay list item; invoking it passes that item's id and favorite flag to
 * the listener's onTrackEdit.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment.PanelListener
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

internal class EditTrackAction(
    private val listener: PanelListener,
    private val item: TrackOverlayListItem
) : () -> Unit {
    override fun invoke() = listener.onTrackEdit(item.id, item.isFavorite)
}
