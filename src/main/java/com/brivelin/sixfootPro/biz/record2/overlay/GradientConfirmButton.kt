/*
 * A text view whose background is rebuilt on each size change as a left-to-right two-color
 * gradient rectangle with fully rounded ends.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.appcompat.widget.AppCompatTextView

class GradientConfirmButton(context: Context) : AppCompatTextView(context) {
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#5CE695"), Color.parseColor("#8FEF62"))
        ).apply {
            shape = GradientDrawable.RECTANGLE
            // Using half the height as the radius turns the short sides into semicircles; for
            // example, h = 88 gives a radius of 44.
            cornerRadius = h / 2f
        }
    }
}
