/*
 * Wraps NestedScrollView so scrolling can be switched off while taps still work, and keeps a
 * WebViewBottomSheetBehavior told whether the content sits at its top. The behavior is reached
 * only after setBottomSheetBehavior; before that, every call on it is skipped by null checks. When
 * scrolling is off, interception, vertical scroll checks and flings are refused, and a press is
 * passed on only if it stays within DRAG_SLOP. Otherwise each gesture is framed by
 * setChildTouchLocked and nested-scroll start and stop calls.
 */
package com.brivelin.v3.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.brivelin.v3.detail.WebViewBottomSheetBehavior
import kotlin.math.abs

class LockableNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var bottomSheetBehavior: WebViewBottomSheetBehavior<*>? = null
    /**
     * Gates canScrollVertically, interception, fling and the final super.onTouchEvent call.
     */
    private var scrollEnabled = true

    // Click detection while scrolling is locked
    private var downX = 0f
    private var downY = 0f
    /**
     * Set on a locked ACTION_DOWN and cleared by a move past DRAG_SLOP or by a cancel; it decides
     * how a locked ACTION_UP is delivered.
     */
    private var clickPending = false

    companion object {
        /**
         * Per-axis limit in raw pixels, not density-scaled: down at (100,100) then a move to
         * (105,112) gives dy 12 > 10, so the tap is dropped.
         */
        const val DRAG_SLOP = 10f
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Runs on every scroll change, including programmatic ones, so the behavior always has the
        // current top state.
        bottomSheetBehavior?.updateChildScrollState(isAtTop(), true)

        // Reaching offset 0 releases the child lock even in the middle of a gesture.
        if (t == 0) {
            bottomSheetBehavior?.setChildTouchLocked(false)
        }
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return if (scrollEnabled) super.canScrollVertically(direction) else false
    }

    fun setScrollEnabled(enabled: Boolean) {
        this.scrollEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollEnabled) super.onInterceptTouchEvent(ev) else false
    }

    fun setBottomSheetBehavior(behavior: WebViewBottomSheetBehavior<*>) {
        this.bottomSheetBehavior = behavior
        // Pushes the starting state at once instead of waiting for the first scroll.
        behavior.updateChildScrollState(isAtTop(), false)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val behavior = bottomSheetBehavior

        // 滚动锁定时只处理点击，移动超过阈值后放弃点击
        if (behavior != null && !scrollEnabled) {
            // While locked, the content reports itself at top whatever scrollY is.
            behavior.updateChildScrollState(true, false)

            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                    clickPending = true
                    return super.onTouchEvent(ev)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(ev.x - downX)
                    val dy = abs(ev.y - downY)
                    if (dx > DRAG_SLOP || dy > DRAG_SLOP) {
                        clickPending = false
                    }
                    // Moves are swallowed so NestedScrollView never scrolls while locked.
                    return false
                }
                MotionEvent.ACTION_UP -> {
                    // A press that stayed within the slop reaches super as a real ACTION_UP.
                    if (clickPending) return super.onTouchEvent(ev)
                    // A drag ends as a cancel, so the nested scroll and drag state are reset.
                    val cancel = MotionEvent.obtain(ev)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                    return false
                }
                MotionEvent.ACTION_CANCEL -> {
                    clickPending = false
                    return super.onTouchEvent(ev)
                }
            }
        }

        // Reached when scrolling is enabled, when no behavior is set, or for locked actions other
        // than the four above, such as secondary pointers.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The child holds the lock for the whole gesture; it is released on UP or CANCEL,
                // or earlier by onScrollChanged at offset 0.
                behavior?.setChildTouchLocked(true)
                behavior?.updateChildScrollState(isAtTop(), true)
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                behavior?.setChildTouchLocked(false)
                behavior?.updateChildScrollState(isAtTop(), false)
                stopNestedScroll()
            }
            MotionEvent.ACTION_MOVE -> {
                // 拖动中同步是否位于顶部
                behavior?.updateChildScrollState(isAtTop(), true)
            }
        }

        // When disabled with no behavior set, events end here unconsumed after the bookkeeping
        // above.
        return if (scrollEnabled) super.onTouchEvent(ev) else false
    }

    /**
     * Negative scrollY, for example from overscroll, also counts as top.
     */
    private fun isAtTop(): Boolean = scrollY <= 0

    override fun fling(velocityY: Int) {
        if (scrollEnabled) super.fling(velocityY)
    }

    fun getScrollEnabled() = scrollEnabled
}
