/*
 * Navigation callback for one list item: it starts navigation for the item and closes the panel,
 * unless the item is already being navigated.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.widget.Toast
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment.PanelListener
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

internal class NavigateTrackAction(
    private val item: TrackOverlayListItem,
    private val context: Context,
    private val listener: PanelListener
) : () -> Unit {
    override fun invoke() {
        // A matching NavigationStore id only shows a toast, and the listener is not called.
        if (NavigationStore.id == item.id) {
            Toast.makeText(context, "该行程正在导航", Toast.LENGTH_SHORT).show()
        } else {
            listener.onTrackNavigate(item.id, item.isFavorite)
            listener.onDismissed()
        }
    }
}
