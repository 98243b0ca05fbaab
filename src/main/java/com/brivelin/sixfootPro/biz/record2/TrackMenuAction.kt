/*
 * Menu callback that first runs the injected validator on the item's id and favorite flag. A
 * non-null result is shown as a toast and stops there, while null forwards the same values to
 * onTrackMenuAction.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment.PanelListener
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

internal class TrackMenuAction(
    private val validate: (Long, Boolean) -> String?,
    private val item: TrackOverlayListItem,
    private val listener: PanelListener
) : () -> Unit {
    override fun invoke() {
        val msg = validate(item.id, item.isFavorite)
        if (msg != null) {
            ToastGlobal.showToast(msg)
        } else {
            listener.onTrackMenuAction(item.id, item.isFavorite)
        }
    }
}
