/*
 * Stateless integer helpers that place a floating control and a card inside a host view, all
 * working in pixels.
 */
package com.brivelin.sixfootPro.ui

object FloatingControlPositionPolicy {
    fun bottomMargin(hostHeight: Int, controlBottom: Int, minimumMargin: Int): Int {
        // Host 1000, control bottom 900 and minimum 16 give 116; the result never drops below the
        // minimum.
        return (hostHeight - controlBottom + minimumMargin).coerceAtLeast(minimumMargin)
    }

    fun top(hostHeight: Int, controlHeight: Int, bottomMargin: Int, minimumTop: Int = 0): Int {
        return (hostHeight - controlHeight - bottomMargin).coerceAtLeast(minimumTop)
    }

    fun cardTopInParent(controlTop: Int, cardBottom: Int, parentHeight: Int, fallbackTop: Int): Int {
        val fromParent = cardBottom - controlTop
        // A card position at or above the top, or beyond the parent height, is treated as invalid
        // and replaced by fallbackTop.
        return if (fromParent <= 0 || fromParent >= parentHeight) fallbackTop else fromParent
    }

    fun finalTranslationDelta(
        currentTranslationY: Int,
        cardTopInParent: Int,
        cardHeight: Int
    ): Int {
        // Card top 500, card height 200 and current translation 100 give a further shift of 200.
        return cardTopInParent - cardHeight - currentTranslationY
    }

    internal fun cardTopInParentFromLocal(localTop: Float, controlTop: Float, maxTop: Int): Int {
        // The sum is truncated to an int, then clamped to the range from 0 to maxTop.
        return (localTop + controlTop).toInt().coerceIn(0, maxTop)
    }
}
