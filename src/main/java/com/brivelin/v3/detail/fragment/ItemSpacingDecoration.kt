/*
 * Gives every RecyclerView item a right-hand gap of `spacing` pixels except the item in the
 * adapter's last position, so gaps sit only between items in a horizontal row.
 */
package com.brivelin.v3.detail.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 为 RecyclerView 的项之间添加间距（最后一项不添加）
 */
class ItemSpacingDecoration(private val spacing: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val totalCount = parent.adapter?.itemCount ?: 0

        // With 4 items, positions 0–2 get the gap and position 3 does not.
        if (position != totalCount - 1) {
            outRect.right = spacing
        }
    }
}
