/*
 * Restores the carousel's horizontal scroll when run, using the fragment's scroll view, selected
 * template and saved anchor, then flags the anchor for reset.
 */
package com.brivelin.v3.share.track

import android.view.View

internal class CarouselScrollRestoreRunnable(
    private val view: View,
    private val fragment: ShareTrackBottomSheetFragment
) : Runnable {
    override fun run() {
        // A dead fragment, a missing scroll view or an out-of-range selection ends the run without
        // scrolling.
        if (!fragment.isAlive()) return
        val scroll = fragment.carouselScroll ?: return
        val targetId = fragment.templates.getOrNull(fragment.selectedIndex)?.templateId ?: return
        // Restore relative to the saved anchor when there is one, otherwise center on the selected template.
        val offset = fragment.scrollAnchor?.let { a ->
            SharePosterCarouselPolicy.resolveOffset(fragment.carouselSlotList, a, targetId, scroll.width, scroll.paddingLeft, fragment.templateRow.width)
        } ?: SharePosterCarouselPolicy.computeScrollOffset(fragment.carouselSlotList, targetId, scroll.width, scroll.paddingLeft, fragment.templateRow.width)
        scroll.scrollTo(offset, 0)
        fragment.setPendingAnchorReset(true)
    }
}
