/*
 * Draws a white anti-aliased triangle that fills the view, with its top edge spanning the full
 * width and its apex at bottom centre. The path is rebuilt in each onDraw, so it follows the
 * current size.
 */
package com.brivelin.sixfootPro.biz.marker.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View

private class MarkerPointerView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(width.toFloat(), 0f)
            lineTo(width / 2f, height.toFloat())
            close()
        }
        canvas.drawPath(path, paint)
    }
}
