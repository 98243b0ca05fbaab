/*
 * Adds right spacing after each RecyclerView item except the last one. With three items, positions
 * 0 and 1 get the gap and position 2 does not.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

private class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Without an adapter the last index counts as -1.
        if (position != (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.right = spacing
        }
    }
}
