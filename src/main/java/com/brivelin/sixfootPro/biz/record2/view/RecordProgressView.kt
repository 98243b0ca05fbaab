/*
 * Shows a circular countdown ring. startProgress runs a linear animator from 0 to 360; each update
 * sets sweepAngle and redraws, and the end listener calls onRecordFinishListener and hides the
 * view. onMeasure squares the view and onSizeChanged insets arcRect by half the stroke. onDraw
 * paints a filled circle, the arc from twelve o'clock and a centered label.
 */
package com.brivelin.sixfootPro.biz.record2.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

class RecordProgressView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    // 画笔定义
    private val backgroundPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#F0F8FF") // 内部背景色（浅蓝）
        }

    private val progressPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(6).toFloat() // 进度条宽度
            color = Color.parseColor("#FF6347") // 进度颜色（橙色）
        }

    private val textPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = dpToPx(11).toFloat() // 文字大小11dp
            color = Color.parseColor("#333333") // 文字颜色（深灰）
            textAlign = Paint.Align.CENTER
        }

    // 绘制范围和参数
    private val arcRect = RectF()
    private var sweepAngle = 0 // 当前进度角度（0-360）
    private val stopText = "结束记录中"

    // 进度动画
    private var animator: ValueAnimator? = null
    var onRecordFinishListener: OnRecordFinishListener? = null

    // 工具方法：dp转px
    fun dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        // Rounds to the nearest pixel: 11dp at density 2.75 gives 30.25 + 0.5 = 30.75, truncated
        // to 30.
        return (dp * scale + 0.5f).toInt()
    }

    // 开始进度动画
    fun startProgress(duration: Long) {
        // 防止重复启动
        if (animator?.isRunning == true) {
            // A second call while running leaves the current animation and its duration unchanged.
            return
        }

        // 重置进度
        sweepAngle = 0

        // 创建进度动画（0→360度）
        animator =
            ValueAnimator.ofInt(0, 360).apply {
                this.duration = duration
                interpolator = LinearInterpolator()

                // With the linear interpolator, a 3000 ms duration gives sweepAngle 180 at 1500
                // ms.
                addUpdateListener { animation ->
                    sweepAngle = animation.animatedValue as Int
                    invalidate() // 重绘进度
                }

                addListener(
                    object : AnimatorListenerAdapter() {
                        private var canceled = false

                        override fun onAnimationStart(animation: Animator) {
                            visibility = VISIBLE // 开始时显示
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // 动画结束，触发结束回调
                            if (!canceled) onRecordFinishListener?.onFinish()
                            // 结束后隐藏View
                            visibility = GONE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            // 取消时隐藏
                            canceled = true
                            visibility = GONE
                        }
                    },
                )
            }

        animator?.start()
    }

    // 取消进度
    fun cancelProgress() {
        // The cancel listener then hides the view.
        animator?.cancel()
    }

    // 绘制逻辑
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 1. 计算中心点和半径
        val cx = width / 2f
        val cy = height / 2f
        // Subtracting the full 6dp stroke makes the circle meet the arc's inner edge: for a 100 px
        // view at density 2, arcRect is inset 6 px, so the arc centerline has radius 44 and its
        // inner edge 38, matching 50 - 12.
        val radius = minOf(cx, cy) - dpToPx(6) // 减去边框宽度

        // 2. 绘制内部背景（圆形）
        canvas.drawCircle(cx, cy, radius, backgroundPaint)

        // 3. 绘制进度条圆弧（从顶部开始，顺时针）
        canvas.drawArc(arcRect, -90f, sweepAngle.toFloat(), false, progressPaint)

        // 4. 绘制中间文字（垂直居中）
        val textY = cy + (textPaint.fontMetrics.bottom - textPaint.fontMetrics.top) / 2 - textPaint.fontMetrics.bottom
        canvas.drawText(stopText, cx, textY, textPaint)
    }

    // 测量尺寸
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 强制View为正方形（保证圆形）
        val size = minOf(measuredWidth, measuredHeight)
        setMeasuredDimension(size, size)
    }

    // 尺寸变化时更新绘制范围
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half the stroke width, so the stroke, centered on the arc, stays inside the view.
        val strokeWidth = dpToPx(6) / 2f
        arcRect.set(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth)
    }

    fun interface OnRecordFinishListener {
        fun onFinish()
    }
}
