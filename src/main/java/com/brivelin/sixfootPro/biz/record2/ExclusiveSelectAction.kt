/*
 * Selection callback that notifies the listener about the bound item, then stores the new state
 * under its key in a shared snapshot map.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment.PanelListener
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

internal class ExclusiveSelectAction(
    private val listener: PanelListener,
    private val item: TrackOverlayListItem,
    private val map: SnapshotStateMap<String, Boolean>,
    private val key: String
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        listener.onTrackFavoriteChanged(item.id, item.isFavorite)
        // Selecting removes all other keys first, so only this key remains; deselecting keeps the
        // other entries and stores false.
        if (p1) {
            val keys = map.keys.filter { it != key }
            keys.forEach { k -> map.remove(k) }
        }
        map[key] = p1
    }
}
