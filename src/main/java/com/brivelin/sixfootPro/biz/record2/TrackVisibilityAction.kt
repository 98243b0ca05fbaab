/*
 * Visibility callback: for a visible item, the listener gets visibility false, the inverse of the
 * current value. An item that is already hidden only triggers a fixed global toast.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment.PanelListener
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

internal class TrackVisibilityAction(
    private val item: TrackOverlayListItem,
    private val listener: PanelListener
) : () -> Unit {
    override fun invoke() {
        if (item.isVisible) {
            listener.onTrackVisibilityChanged(item.id, !item.isVisible)
        } else {
            ToastGlobal.showToast("该轨迹已隐藏")
        }
    }
}
