/*
 * Sizes and draws text by its tight glyph bounds rather than line height and padding: onMeasure
 * keeps the superclass width with the bounds height, and onDraw paints only the string.
 */
package com.brivelin.sixfootPro.biz.record2.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class NoPaddingTextView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    // Super is not called, so only the plain string is drawn, at x 0 with its baseline at minus
    // the bounds top.
    override fun onDraw(canvas: Canvas) {
        val text = text ?: return
        val paint = paint
        val rect = Rect()
        paint.getTextBounds(text.toString(), 0, text.length, rect)
        canvas.drawText(text.toString(), 0f, -rect.top.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val text = text ?: return
        val paint = paint
        val rect = Rect()
        paint.getTextBounds(text.toString(), 0, text.length, rect)
        val height = rect.height()
        setMeasuredDimension(measuredWidth, height)
    }
}
