package com.brivelin.sixfootPro.biz.record2.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Linear layout need some additional work to make height changing via the alpha animation
 * (defined in the visibility definition between minAlpha and maxAlpha)
 */
class AlphaHeightLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var contentHeight = 0
    private var baseTopMargin = 0
    private var topMarginCaptured = false

    var minAlpha: Float = 0.2F
    var maxAlpha: Float = 0.8F

    /**
     * The view's default alpha is 1, so this call gets past the equality check in setAlpha and
     * requests a layout; the view starts fully transparent and collapsed.
     */
    init {
        setAlpha(0f)
    }

    internal val currentVerticalSpace: Int
        get() {
            val topMargin = (layoutParams as? MarginLayoutParams)?.topMargin ?: 0
            return measuredHeight + topMargin
        }

    internal val expandedVerticalSpace: Int
        get() = contentHeight + baseTopMargin

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure natural size once (lazy) to compute smooth scaling
        if (contentHeight == 0) {
            // An UNSPECIFIED height spec gives the children's natural height, whatever limit the
            // parent sets.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            contentHeight = measuredHeight
        }

        if (!topMarginCaptured) {
            baseTopMargin = (layoutParams as? MarginLayoutParams)?.topMargin ?: 0
            topMarginCaptured = true
        }

        val fraction = RecordingPanelMotionPolicyKt.fractionInRange(alpha, minAlpha, maxAlpha)
        val collapsedHeight = ((contentHeight) * fraction).toInt()
        // Scale the top margin by the same fraction as the height
        val animatedTopMargin = (baseTopMargin * fraction).toInt()
        (layoutParams as? MarginLayoutParams)?.let { lp ->
            if (lp.topMargin != animatedTopMargin) {
                lp.topMargin = animatedTopMargin
            }
        }
        // EXACTLY forces the scaled height, even when the children would want more.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(collapsedHeight, MeasureSpec.EXACTLY))
    }

    override fun setAlpha(alpha: Float) {
        val clamped = alpha.coerceIn(0f, 1f)
        val previousAlpha = this.alpha
        // An unchanged clamped alpha skips both the property write and the relayout.
        if (previousAlpha == clamped) return
        super.setAlpha(clamped)
        // Once the top margin is known, only relayout when the resulting size changes
        if (!topMarginCaptured || RecordingPanelMotionPolicyKt.differsInPixels(
                contentHeight, baseTopMargin, previousAlpha, clamped, minAlpha, maxAlpha
            )
        ) {
            requestLayout()
        }
    }
}
