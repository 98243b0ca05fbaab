/*
 * Provides a WebView inside a bottom sheet that passes vertical nested scrolling to its parent and
 * toggles whether the sheet can be dragged. Until `setBottomSheetBehavior` is called, it acts as a
 * plain nested-scrolling WebView. While the sheet is not expanded, only taps reach the page. DOWN
 * is recorded, MOVE is swallowed, and UP is delivered only if the finger stayed within the slop;
 * otherwise the page gets a CANCEL. While the sheet is expanded, DOWN makes the sheet draggable
 * and starts a vertical nested scroll, and UP or CANCEL reverse both. Reaching the top or bottom
 * edge also turns dragging off.
 */
package com.brivelin.v3.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.v3.detail.WebViewBottomSheetBehavior

/**
 * 支持 NestedScrolling 的 WebView，与 WebViewBottomSheetBehavior 联动。
 */
class NestedJsBridgeWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr), NestedScrollingChild {

    /**
     * The helper holds the nested-scroll state, and each `NestedScrollingChild` override below
     * delegates to it.
     */
    private val childHelper = NestedScrollingChildHelper(this)
    private var bottomSheetBehavior: WebViewBottomSheetBehavior<*>? = null
    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Set on DOWN and cleared once movement passes the slop or on CANCEL; it decides whether UP
     * counts as a tap.
     */
    private var tapPending: Boolean = false

    companion object {
        private const val TAG = "NestedJsBridgeWebView"
        /**
         * The slop is compared with raw event coordinates, in pixels. For example, DOWN at
         * (100,200) then MOVE to (105,212) gives dy 12 > 10, so the touch is no longer a tap.
         */
        private const val TOUCH_SLOP = 10f
    }

    init {
        // Nested scrolling has to be enabled on the helper, or `startNestedScroll` finds no
        // parent.
        isNestedScrollingEnabled = true
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    // ====== 触摸事件处理 ======

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 多点触控时不消费事件
        if (event.pointerCount > 1) return false

        // 如果 BottomSheet 未展开, 只让 WebView 处理点击, 不处理滑动
        val bhv = bottomSheetBehavior
        // The state is checked on every event, so if the sheet expands mid-gesture, later events
        // take the normal path below.
        if (bhv != null && bhv.state != BottomSheetBehavior.STATE_EXPANDED) {
            // 记录 down 点, 用于检测单击
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN -> {
                    downX = event.x; downY = event.y; tapPending = true
                    return super.onTouchEvent(event)
                }
                android.view.MotionEvent.ACTION_UP -> {
                    // 只有单击才处理
                    if (tapPending) return super.onTouchEvent(event)
                    // 非单击时以 CANCEL 结束 WebView 已收到的 DOWN
                    val cancel = MotionEvent.obtain(event)
                    // Copying the UP event keeps its coordinates and time, and only the action
                    // changes to CANCEL.
                    cancel.action = MotionEvent.ACTION_CANCEL
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                    return false
                }
                android.view.MotionEvent.ACTION_MOVE -> {
                    val dx = Math.abs(event.x - downX); val dy = Math.abs(event.y - downY)
                    if (dx > TOUCH_SLOP || dy > TOUCH_SLOP) tapPending = false  // 不是单击了
                    // MOVE is swallowed so the page neither scrolls nor sees a drag while the
                    // sheet is collapsed.
                    return false  // 不让 WebView 处理 MOVE
                }
                android.view.MotionEvent.ACTION_CANCEL -> {
                    tapPending = false
                    return super.onTouchEvent(event)
                }
            }
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each gesture starts with the sheet draggable; the scroll-edge callbacks below
                // can turn this off during the gesture.
                bottomSheetBehavior?.isDraggable = true
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 抬起或取消时恢复 draggable=false
                bottomSheetBehavior?.isDraggable = false
                stopNestedScroll()
            }
        }
        // 走系统路径
        return super.onTouchEvent(event)
    }

    // ====== NestedScrollingChild 实现 ======

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean = childHelper.isNestedScrollingEnabled

    override fun startNestedScroll(axes: Int): Boolean =
        childHelper.startNestedScroll(axes)

    override fun stopNestedScroll() = childHelper.stopNestedScroll()

    override fun hasNestedScrollingParent(): Boolean =
        childHelper.hasNestedScrollingParent()

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean = childHelper.dispatchNestedScroll(
        dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
        offsetInWindow
    )

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int,
        consumed: IntArray?, offsetInWindow: IntArray?
    ): Boolean = childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedFling(
        velocityX: Float, velocityY: Float, consumed: Boolean
    ): Boolean = childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(
        velocityX: Float, velocityY: Float
    ): Boolean = childHelper.dispatchNestedPreFling(velocityX, velocityY)

    // ====== BottomSheet 联动 ======

    fun setBottomSheetBehavior(behavior: WebViewBottomSheetBehavior<*>) {
        this.bottomSheetBehavior = behavior
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Both the top (t == 0) and the bottom turn dragging off. With a range of 3000 and a
        // height of 1000, any t ≥ 2000 counts as the bottom.
        if (t == 0) {
            bottomSheetBehavior?.isDraggable = false
        } else if (t >= computeVerticalScrollRange() - height) {
            bottomSheetBehavior?.isDraggable = false
        }
        // 中间不动，isDraggable 保持现有值（由 ACTION_DOWN/CANCEL/onOverScrolled 控制）
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // `clampedY` means the scroll hit a vertical edge, so dragging is turned off here too.
        if (clampedY) {
            bottomSheetBehavior?.isDraggable = false
        }
    }
}
