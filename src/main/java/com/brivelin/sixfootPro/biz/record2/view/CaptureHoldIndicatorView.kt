/*
 * Draws capture feedback as a green ring arc: startSweep grows the arc from 12 o'clock to a full
 * circle over the given duration, and startSpin then rotates the arc's start angle in an endless
 * loop. Both share startAngle and sweepAngle, which their animators write and onDraw reads. reset,
 * which startSweep and detaching both call, cancels either animator and hides the view. When
 * system animations are disabled, each method jumps straight to its final full-circle state.
 */
package com.brivelin.sixfootPro.biz.record2.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Capture feedback:
 * a circular sweep fills over the given duration, then enters a spinning progress state.
 */
class CaptureHoldIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Stroke is 3dp wide, so it is 6px at density 2, and onSizeChanged insets the arc bounds by
     * half of it.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#36C977")
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = resources.displayMetrics.density * 3f
    }

    private val arcBounds = RectF()

    /**
     * On a Canvas, -90 degrees points straight up and angles grow clockwise.
     */
    private var startAngle: Float = -90f

    private var sweepAngle: Float = 0f

    private var sweepAnimator: ValueAnimator? = null
    private var spinAnimator: ValueAnimator? = null

    init {
        visibility = INVISIBLE
    }

    fun reset() {
        sweepAnimator?.cancel()
        spinAnimator?.cancel()
        sweepAnimator = null
        spinAnimator = null
        sweepAngle = 0f
        startAngle = -90f
        visibility = INVISIBLE
        invalidate()
    }

    fun startSweep(durationMs: Long) {
        reset()
        visibility = VISIBLE
        // With animators off, the ring is shown complete at once instead of filling.
        if (!ValueAnimator.areAnimatorsEnabled()) {
            sweepAngle = 360f
            invalidate()
            return
        }
        sweepAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = durationMs
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                sweepAngle = animator.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun startSpin() {
        sweepAnimator?.cancel()
        spinAnimator?.cancel()
        sweepAngle = 360f
        if (!ValueAnimator.areAnimatorsEnabled()) {
            invalidate()
            return
        }
        // One full turn from -90 to 270 every 720 ms, repeated until reset or the next start call
        // cancels it.
        spinAnimator = ValueAnimator.ofFloat(-90f, 270f).apply {
            duration = SPIN_DURATION_MS
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                startAngle = animator.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /**
     * Cancelling here stops animators from invalidating a detached view.
     */
    override fun onDetachedFromWindow() {
        reset()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until a sweep has begun.
        if (sweepAngle <= 0f) return
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // For example, a 100x100 view with a 6px stroke gets bounds 3..97, so the stroke is not
        // clipped at the edges.
        val inset = paint.strokeWidth / 2f
        arcBounds.set(inset, inset, w - inset, h - inset)
    }

    companion object {
        private const val SPIN_DURATION_MS = 720L
    }
}
