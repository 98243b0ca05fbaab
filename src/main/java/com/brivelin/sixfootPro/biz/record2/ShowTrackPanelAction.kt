/*
 * Callback that passes its stored context, item and listener to showTrackItemPanel each time it is
 * invoked.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment.PanelListener
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

internal class ShowTrackPanelAction(
    private val context: Context,
    private val item: TrackOverlayListItem,
    private val listener: PanelListener
) : () -> Unit {
    override fun invoke() = showTrackItemPanel(context, item, listener)
}
