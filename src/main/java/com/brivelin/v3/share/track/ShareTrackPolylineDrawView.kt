/*
 * Draws a list of points, given in view pixel coordinates, as one open stroked path. Setting the
 * points, color or width calls invalidate so the next onDraw picks up the change, and onDraw
 * rebuilds the path from scratch each time. The default stroke is opaque green and 4 dp wide.
 */
package com.brivelin.v3.share.track

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.TypedValue
import android.view.View

internal class ShareTrackPolylineDrawView(context: Context) : View(context) {

    /**
     * Reused across draws and reset at the start of each onDraw, so no path is allocated while
     * drawing.
     */
    private val path: Path = Path()

    /**
     * Round caps and joins give the line rounded ends and corners.
     */
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    var projectedPoints: List<Pair<Float, Float>> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    var strokeColor: Int = 0xFF22C55E.toInt()
        set(value) {
            field = value
            strokePaint.color = value
            invalidate()
        }

    /**
     * Resources are already available during construction because the view is built with a
     * context.
     */
    var strokeWidthPx: Float = dpToPx(4f)
        set(value) {
            field = value
            strokePaint.strokeWidth = value
            invalidate()
        }

    private fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val projected = projectedPoints
        // Fewer than two points cannot form a segment, so nothing is drawn.
        if (projected.size < 2) return
        path.reset()
        val first = projected[0]
        path.moveTo(first.first, first.second)
        for (index in 1 until projected.size) {
            val point = projected[index]
            path.lineTo(point.first, point.second)
        }
        // Property initializers do not run the custom setters, so the paint gets its color and
        // width here; without this the defaults would never reach the paint.
        strokePaint.strokeWidth = strokeWidthPx
        strokePaint.color = strokeColor
        canvas.drawPath(path, strokePaint)
    }
}
