package com.brivelin.sixfootPro.biz.mine

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.widget.NestedScrollView

/**
 * NestedScrollView that scrolls itself first on nested pre-scroll, based on the
 * target's accumulated top offset and the current scrollY, and passes the rest
 * on to the default handling.
 */
internal class HeaderFirstNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    // Top of the view relative to this scroll view's content.
    private fun getAccumulatedTop(view: View): Int {
        var top = view.top
        var parent = view.parent
        // Stops at this view; if the target is not inside it, the walk runs up to the root.
        while (parent is View && parent !== this) {
            top += parent.top
            parent = parent.parent
        }
        return top
    }

    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        val consumeForHeader =
            TrackListScrollConsumptionPolicy.INSTANCE.consumeScroll(dy, scrollY, getAccumulatedTop(target))
        val headerConsumedY = if (consumeForHeader != 0) {
            val before = scrollY
            scrollBy(0, consumeForHeader)
            // Uses the real change in scrollY, since scrollBy clamps at the scroll range and can
            // move less than asked.
            scrollY - before
        } else {
            0
        }

        // Adds to consumed rather than overwriting it, keeping any amount the caller already
        // recorded.
        consumed[1] += headerConsumedY
        val remainingDy = dy - headerConsumedY

        if (dx != 0 || remainingDy != 0) {
            // A fresh array keeps the default handling from overwriting the header's share in
            // consumed.
            val containerConsumed = intArrayOf(0, 0)
            super.onNestedPreScroll(target, dx, remainingDy, containerConsumed, type)
            consumed[0] += containerConsumed[0]
            consumed[1] += containerConsumed[1]
        }
    }
}
