/*
 * Removes a template slot's loading placeholder only if the page, slot, card and placeholder are
 * unchanged and the card is ready.
 */
package com.brivelin.v3.share.track

import android.view.View

internal class PlaceholderRemovalTask(
    private val slot: ShareTrackBottomSheetFragment.TemplateSlot,
    private val fragment: ShareTrackBottomSheetFragment,
    private val pageView: View,
    private val card: ShareTrackPosterCardView,
    private val placeholder: View
) : Runnable {
    override fun run() {
        // A newer removal task has replaced this one.
        if (slot.placeholderRemoval !== this) return
        // Cleared before the checks, so this task is dropped even when a later check stops the
        // removal.
        slot.placeholderRemoval = null
        if (!fragment.isAlive() || !fragment.isAdded || fragment.view !== pageView) return
        if (fragment.slots[slot.templateIdValue] !== slot || slot.cardView !== card || slot.placeholder !== placeholder || slot.isDirtyFlag || !card.isReady()) return
        slot.containerView.removeView(placeholder)
        slot.placeholder = null
    }
}
