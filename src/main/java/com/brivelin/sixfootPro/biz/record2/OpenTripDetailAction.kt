/*
 * Callback that opens the trip detail screen for the bound item's id and favorite flag through
 * TripDetailActivityV3's navigator.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.v3.detail.TripDetailActivityV3

internal class OpenTripDetailAction(
    private val context: Context,
    private val item: TrackOverlayListItem
) : () -> Unit {
    override fun invoke() {
        TripDetailActivityV3.navigator.openDetail(context, item.id, item.isFavorite)
    }
}
