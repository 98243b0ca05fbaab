/*
 * A horizontal scroll view that never fades its right edge and clips drawing to its own bounds,
 * resetting the clip rectangle whenever its size changes.
 */
package com.brivelin.sixfootPro.biz.record2.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class RecordTopActionScrollView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.horizontalScrollViewStyle) :
    HorizontalScrollView(context, attrs, defStyleAttr) {
    override fun getRightFadingEdgeStrength(): Float = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipBounds = Rect(0, 0, w, h)
    }
}
