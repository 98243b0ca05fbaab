/*
 * Draws the outline of four screen points as a shape with rounded corners, filled and then stroked
 * in black; setting points redraws it, and any other number of points draws nothing.
 */
package com.brivelin.sixfootPro.biz.marker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.view.View
import kotlin.math.hypot
import kotlin.math.min

internal class OfflineRectangleDecoration(
  context: Context,
  private val density: Float
) : View(context) {

  var points: List<Point> = emptyList()
    set(value) {
      field = value
      invalidate()
    }

  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val corners = points
    if (corners.size != 4) return

    // Each corner is rounded with a quadratic curve of at most 8dp.
    val path = Path()
    corners.indices.forEach { index ->
      val current = corners[index]
      // (index + 3) % 4 wraps index − 1, so corner 0's previous corner is corner 3 and corner 3's
      // next is corner 0.
      val previous = corners[(index + 3) % 4]
      val next = corners[(index + 1) % 4]
      val previousLength = hypot(
        (previous.x - current.x).toDouble(),
        (previous.y - current.y).toDouble()
      )
      val nextLength = hypot(
        (next.x - current.x).toDouble(),
        (next.y - current.y).toDouble()
      )
      // A corner sharing a neighbour's position would divide by zero below, so this returns from
      // onDraw itself and nothing is drawn.
      if (previousLength <= 0.0 || nextLength <= 0.0) return
      // Half the shorter side caps the radius so adjacent curves never overlap: density 2 gives 16
      // px, but sides of 20 and 40 px make it 10 px.
      val radius = min(8.0 * density, min(previousLength / 2.0, nextLength / 2.0))
      val x1 = (current.x + (previous.x - current.x) * radius / previousLength).toFloat()
      val y1 = (current.y + (previous.y - current.y) * radius / previousLength).toFloat()
      if (index == 0) {
        path.moveTo(x1, y1)
      } else {
        path.lineTo(x1, y1)
      }
      path.quadTo(
        current.x.toFloat(),
        current.y.toFloat(),
        (current.x + ((next.x - current.x) * radius / nextLength)).toFloat(),
        (current.y + ((next.y - current.y) * radius / nextLength)).toFloat()
      )
    }
    path.close()

    paint.style = Paint.Style.FILL
    paint.color = 0x1A4DBF7C
    canvas.drawPath(path, paint)
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = 2f * density
    paint.color = Color.BLACK
    canvas.drawPath(path, paint)
  }
}
