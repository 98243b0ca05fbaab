/*
 * Hide-toggle callback: the injected validator checks the item's id, favorite and visible flags. A
 * non-null message is shown as a global toast and blocks the change; otherwise the listener
 * receives the inverted visibility.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment.PanelListener
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

internal class TrackHideToggleAction(
    private val validate: (Long, Boolean, Boolean) -> String?,
    private val item: TrackOverlayListItem,
    private val listener: PanelListener
) : () -> Unit {
    override fun invoke() {
        val msg = validate(item.id, item.isFavorite, item.isVisible)
        if (msg != null) {
            ToastGlobal.showToast(msg)
        } else {
            listener.onTrackHideChanged(item.id, !item.isVisible, item.isFavorite)
        }
    }
}
