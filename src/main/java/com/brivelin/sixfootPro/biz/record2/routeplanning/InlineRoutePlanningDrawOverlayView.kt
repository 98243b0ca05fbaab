package com.brivelin.sixfootPro.biz.record2.routeplanning

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Transparent layer over the record map that records finger strokes in "drawLine" planning mode
 * (written for this build: the class was missing). While drawing is enabled it consumes touches,
 * paints the stroke and hands its samples (view pixels) to [setOnStrokeFinished] when the finger
 * lifts; while disabled it lets every touch through to the map.
 */
class InlineRoutePlanningDrawOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /** One sample of a stroke, in this view's pixels. */
    data class StrokeSample(val x: Float, val y: Float, val timeMillis: Long = 0L)

    private val samples = ArrayList<StrokeSample>()
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.parseColor("#FFD25959")
    }
    private var drawEnabled = false
    private var onStrokeFinished: ((List<StrokeSample>) -> Unit)? = null
    private var onTap: ((Float, Float) -> Unit)? = null

    fun setDrawEnabled(enabled: Boolean) {
        drawEnabled = enabled
        if (!enabled) clear()
    }

    fun isDrawEnabled(): Boolean = drawEnabled

    fun setStrokeColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setOnStrokeFinished(listener: ((List<StrokeSample>) -> Unit)?) {
        onStrokeFinished = listener
    }

    /** A touch that did not move (a tap) while drawing is enabled. */
    fun setOnTapListener(listener: ((Float, Float) -> Unit)?) {
        onTap = listener
    }

    fun clear() {
        samples.clear()
        path.reset()
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!drawEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                clear()
                samples.add(StrokeSample(event.x, event.y, event.eventTime))
                path.moveTo(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                for (i in 0 until event.historySize) {
                    add(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i))
                }
                add(event.x, event.y, event.eventTime)
            }
            MotionEvent.ACTION_UP -> {
                add(event.x, event.y, event.eventTime)
                val stroke = ArrayList(samples)
                if (stroke.size < 2) onTap?.invoke(event.x, event.y) else onStrokeFinished?.invoke(stroke)
                clear()
            }
            MotionEvent.ACTION_CANCEL -> clear()
        }
        invalidate()
        return true
    }

    private fun add(x: Float, y: Float, time: Long) {
        val last = samples.lastOrNull()
        if (last != null && last.x == x && last.y == y) return
        samples.add(StrokeSample(x, y, time))
        path.lineTo(x, y)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (samples.size >= 2) canvas.drawPath(path, paint)
    }
}
