/*
 * Adds grid item offsets: columnSpacing is split so adjacent columns sit columnSpacing apart, and
 * rowSpace goes above every row but the first.
 */
package com.brivelin.sixfoot.views

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridSpaceItemDecoration(private val spaceCount:Int,private val rowSpace:Float,private val columnSpacing:Float):RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION }
            ?: parent.getChildLayoutPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spaceCount
        // Example: with 3 columns and spacing 30, left/right come out as 0/20, 10/10 and 20/0, so
        // inner gaps are 30 and outer edges stay flush.
        outRect.left = (column * columnSpacing / spaceCount).toInt()
        outRect.right = (columnSpacing - ((column + 1) * columnSpacing / spaceCount)).toInt()
        if (position >= spaceCount) {
            outRect.top = rowSpace.toInt()
        }

    }
}
