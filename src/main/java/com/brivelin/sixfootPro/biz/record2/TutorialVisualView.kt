/*
 * Draws a small tutorial picture on a rounded, lightly tinted card, choosing the picture by the
 * type string given at construction. The tint string is parsed once into color, and the paints are
 * built from it. onDraw fills the background to the view's full size, then hands off to drawMode,
 * drawRoute or drawStats. Those helpers use fixed pixel coordinates that do not scale with the
 * view.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View

/**
 * 教程场景可视化插图 Canvas
 * 根据传入的 type 绘制不同的插图：
 * "mode" → 模式切换图标（点/线/智 三个圆角按钮，选中为主题色）
 * "route" → 地图上的路线线条（贝塞尔曲线加折线，端点处带标记）
 * "stats" → 统计数据条形图（4个竖直矩形，右上角标注"km"）
 */
internal class TutorialVisualView(context: Context, private val type: String, tintColor: String) : View(context) {
    /**
     * Color.parseColor throws IllegalArgumentException on an unparseable string, so a bad
     * tintColor fails construction.
     */
    private val color = Color.parseColor(tintColor)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        val tint = this@TutorialVisualView.color
        // Alpha 26 of 255 gives roughly a 10% wash of the tint.
        this.color = Color.argb(26, Color.red(tint), Color.green(tint), Color.blue(tint))
        style = Paint.Style.FILL
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = this@TutorialVisualView.color
        strokeWidth = 4f
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = this@TutorialVisualView.color
        style = Paint.Style.FILL
    }
    private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 18f
        typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An unmatched type leaves only this background.
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), 18f, 18f, backgroundPaint)
        when (type) {
            "mode" -> drawMode(canvas)
            "route" -> drawRoute(canvas)
            "stats" -> drawStats(canvas)
        }
    }

    private fun drawMode(canvas: Canvas) {
        listOf("点", "线", "智").forEachIndexed { index, label ->
            val left = 10f + index * 26f
            val circle = RectF(left, 22f, left + 22f, 46f)
            // Index 0 is drawn as selected, with a tinted fill and white text; the others swap
            // these colors.
            accentPaint.color = if (index == 0) color else Color.WHITE
            canvas.drawRoundRect(circle, 11f, 11f, accentPaint)
            textPaint.color = if (index == 0) Color.WHITE else color
            // The +6 lowers the baseline so the 18 px glyph sits near centerY 34.
            canvas.drawText(label, circle.centerX(), circle.centerY() + 6f, textPaint)
        }
        // The loop left the fill white, so the tint is put back.
        accentPaint.color = color
    }

    private fun drawRoute(canvas: Canvas) {
        val path = Path().apply {
            moveTo(14f, 48f)
            cubicTo(28f, 18f, 46f, 54f, 62f, 28f)
            lineTo(78f, 42f)
        }
        canvas.drawPath(path, linePaint)
        listOf(14f to 48f, 62f to 28f, 78f to 42f).forEach { (x, y) ->
            canvas.drawCircle(x, y, 6f, whitePaint)
            // Drawn over the 6 px white disc, this leaves a 2 px white ring.
            canvas.drawCircle(x, y, 4f, accentPaint)
        }
    }

    private fun drawStats(canvas: Canvas) {
        // Each pair is a left x and a top; with the shared bottom of 52, the bars are 14, 24, 8
        // and 30 px tall.
        listOf(18f to 38f, 34f to 28f, 50f to 44f, 66f to 22f).forEach { (x, top) ->
            canvas.drawRoundRect(RectF(x, top, x + 8f, 52f), 4f, 4f, accentPaint)
        }
        textPaint.color = color
        textPaint.textSize = 14f
        // The text is center-aligned, so x 72 is its midpoint.
        canvas.drawText("km", 72f, 18f, textPaint)
    }
}
