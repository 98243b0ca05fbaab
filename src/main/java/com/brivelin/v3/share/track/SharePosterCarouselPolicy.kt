/*
 * Converts between carousel slot geometry and horizontal scroll offsets: it centers a template,
 * finds the slot nearest the viewport center, and saves and restores a template's on-screen
 * position across a trip to the editor. Slot left values are content coordinates, and peekPx is
 * padding on both ends, so a slot's screen x is left + peekPx - scrollOffset. findAnchor records
 * that screen x and resolveOffset reverses it. EditorReturn holds at most one pending anchor, tied
 * to a source key.
 */
package com.brivelin.v3.share.track

import kotlin.math.abs
import kotlin.math.roundToInt

internal object SharePosterCarouselPolicy {
    const val MAX_SLOTS = 12

    data class Slot(val templateId: Int, val left: Int, val width: Int)

    data class Anchor(val templateId: Int, val screenOffsetPx: Int)

    class EditorReturn {
        /**
         * Holds a single entry, so each storeAnchor replaces any earlier anchor.
         */
        private var pending: Pair<String, Anchor>? = null

        fun storeAnchor(sourceKey: String, anchor: Anchor) {
            pending = sourceKey to anchor
        }

        fun consumeAnchor(sourceKey: String): Anchor? {
            val current = pending
            // Cleared before the key check, so a mismatched consume still discards the anchor and
            // it can never be restored later.
            pending = null
            if (current == null || current.first != sourceKey) return null
            return current.second
        }
    }

    fun computeScrollOffset(
        slots: List<Slot>,
        templateId: Int,
        viewportWidth: Int,
        peekPx: Int,
        contentWidth: Int,
    ): Int {
        val target = slots.firstOrNull { it.templateId == templateId } ?: return 0
        // Example: left 300, width 200, peekPx 24, viewport 400 gives 300+100+24-200=224, then
        // clamped to the valid range.
        val centeredOffset = target.left +
            target.width / 2.0 +
            peekPx -
            viewportWidth / 2.0
        return centeredOffset.roundToInt().coerceIn(0, maxOffset(viewportWidth, peekPx, contentWidth))
    }

    fun maxOffset(viewportWidth: Int, peekPx: Int, contentWidth: Int): Int {
        // Content plus padding on both sides minus the viewport; content narrower than the
        // viewport gives 0, so no scrolling.
        return (contentWidth + peekPx * 2 - viewportWidth).coerceAtLeast(0)
    }

    fun nearestTemplateId(
        slots: List<Slot>,
        scrollOffset: Int,
        viewportWidth: Int,
        peekPx: Int,
    ): Int? {
        if (viewportWidth <= 0) return null
        // Viewport center turned back into content coordinates by removing the leading padding.
        val centerX = scrollOffset + viewportWidth / 2.0 - peekPx
        // Zero-width slots are skipped; on equal distances minByOrNull keeps the earlier slot, and
        // an empty or all-zero list gives null.
        return slots
            .filter { it.width > 0 }
            .minByOrNull { slot ->
                abs(slot.left + slot.width / 2.0 - centerX)
            }
            ?.templateId
    }

    fun findAnchor(
        slots: List<Slot>,
        templateId: Int,
        scrollOffset: Int,
        peekPx: Int,
    ): Anchor? {
        val target = slots.firstOrNull {
            it.templateId == templateId && it.width > 0
        } ?: return null
        return Anchor(templateId, target.left + peekPx - scrollOffset)
    }

    fun resolveOffset(
        slots: List<Slot>,
        anchor: Anchor,
        selectedTemplateId: Int,
        viewportWidth: Int,
        peekPx: Int,
        contentWidth: Int,
    ): Int {
        // If the anchored template is gone, the selected template's slot is used with the same
        // screen offset; if neither exists the offset is 0.
        val target = slots.firstOrNull { it.templateId == anchor.templateId }
            ?: slots.firstOrNull { it.templateId == selectedTemplateId }
            ?: return 0
        val restoredOffset = target.left + peekPx - anchor.screenOffsetPx
        return restoredOffset.coerceIn(0, maxOffset(viewportWidth, peekPx, contentWidth))
    }
}
