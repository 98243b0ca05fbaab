/*
 * Extends RecyclerView so list scrolling can be switched off while taps on item views keep working
 * and the parent does not steal them. While locked, interception always returns false, and
 * beginTouch, updateDrag and cancelParentIntercept follow a press from ACTION_DOWN until it moves
 * past the scaled touch slop. A press that lands on a view with a click listener asks the parent
 * not to intercept until the tap ends or turns into a drag. While unlocked, a move the list can
 * still follow releases the WebViewBottomSheetBehavior child lock and lets the parent intercept
 * again.
 */
package com.brivelin.v3.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.v3.detail.WebViewBottomSheetBehavior
import kotlin.LazyThreadSafetyMode

class LockableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var scrollEnabled = true
    private var bottomSheetBehavior: WebViewBottomSheetBehavior<*>? = null
    /**
     * Density-scaled pixels, read once on first use.
     */
    private val touchSlop by lazy(LazyThreadSafetyMode.NONE) { getScaledTouchSlop(context) }

    private var downX = 0f
    private var downY = 0f
    private var lastY = 0f

    /**
     * True while the current press still counts as a possible tap.
     */
    private var touchTracking = false
    /**
     * Records that this view itself asked the parent not to intercept, so each such request is
     * undone exactly once.
     */
    private var parentDisallowed = false

    fun setScrollEnabled(enabled: Boolean) {
        // Repeating the current value does nothing, so an ongoing gesture is not reset.
        if (scrollEnabled == enabled) return
        scrollEnabled = enabled
        if (!enabled) {
            // Stops any running fling so the list does not keep moving after being locked.
            stopScroll()
        } else {
            touchTracking = false
            cancelParentIntercept()
        }
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return if (scrollEnabled) super.canScrollVertically(direction) else false
    }

    fun getScrollEnabled() = scrollEnabled

    /**
     * 判断坐标处（相对 v）是否有可见且设置了点击监听的视图。
     */
    private fun isClickableAt(v: View, x: Float, y: Float): Boolean {
        // Coordinates are relative to v; a point outside its bounds or on a view that is not
        // visible can never hit.
        if (v.visibility != View.VISIBLE || x < 0 || y < 0 || x >= v.width || y >= v.height) return false
        // 如果是可点击视图，即使父容器可能拦截触摸，
        // 我们也要判定其可点击以通知父容器“让行”。
        if (v.hasOnClickListeners()) return true
        
        val group = v as? ViewGroup ?: return false
        // Children are walked from last to first, so views drawn on top are tested first, with x
        // and y shifted into each child's space.
        for (i in group.childCount - 1 downTo 0) {
            val child = group.getChildAt(i)
            if (isClickableAt(child, x - child.left + group.scrollX, y - child.top + group.scrollY)) return true
        }
        return false
    }

    private fun isClickableUnder(x: Float, y: Float): Boolean {
        val child = findChildViewUnder(x, y) ?: return false
        return isClickableAt(child, x - child.left + child.scrollX, y - child.top + child.scrollY)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While locked the list never intercepts, so item views get the whole gesture, and this
        // only observes it for tap tracking.
        if (!scrollEnabled) {
            handleTouchWhileLocked(ev)
            return false
        }

        // A press during a fling is normally taken to stop the fling and does not reach the item;
        // stopping first returns the list to idle so a clickable view under the finger can take
        // the tap.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && scrollState == SCROLL_STATE_SETTLING) {
            if (isClickableUnder(ev.x, ev.y)) {
                stopScroll()
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val behavior = bottomSheetBehavior
        
        // 滚动锁定时只跟踪点击
        if (behavior != null && !scrollEnabled) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    beginTouch(ev)
                    return super.onTouchEvent(ev)
                }
                MotionEvent.ACTION_MOVE -> {
                    updateDrag(ev)
                    // Consumes moves only while the press still counts as a tap.
                    return touchTracking
                }
                MotionEvent.ACTION_UP -> {
                    cancelParentIntercept()
                    // A press that became a drag ends without the ACTION_UP reaching super.
                    return if (touchTracking) super.onTouchEvent(ev) else false
                }
                MotionEvent.ACTION_CANCEL -> {
                    touchTracking = false
                    cancelParentIntercept()
                    return super.onTouchEvent(ev)
                }
            }
        }

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 记录上一次的 Y 坐标
                lastY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - lastY
                // dy > 0 means the finger moves down; for example, at the top a downward move
                // gives false and the lock stays.
                if (canScrollWithVelocity(dy, isAtTop())) {
                    // 如果内容还能动，立刻解除对上面 Sheet 的手势锁定
                    bottomSheetBehavior?.setChildTouchLocked(false)
                    // Gives interception back to the parent once the list itself can move.
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
                lastY = ev.y
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                bottomSheetBehavior?.setChildTouchLocked(false)
            }
        }

        return if (scrollEnabled) super.onTouchEvent(ev) else false
    }

    /**
     * Uses super so the real position is reported even while locked.
     */
    fun isAtTop(): Boolean = !super.canScrollVertically(-1)

    fun scrollToTop() {
        scrollToPosition(0)
    }

    /** True once the finger moved farther than the touch slop from where it went down. */
    private fun exceedsTouchSlop(fromX: Float, fromY: Float, toX: Float, toY: Float, slop: Float): Boolean =
        kotlin.math.hypot(toX - fromX, toY - fromY) > slop

    /** True while the list itself can still move in the drag direction (dy > 0 pulls down). */
    private fun canScrollWithVelocity(dy: Float, atTop: Boolean): Boolean =
        if (dy > 0f) !atTop else super.canScrollVertically(1)

    private fun handleTouchWhileLocked(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> beginTouch(ev)
            MotionEvent.ACTION_UP -> cancelParentIntercept()
            MotionEvent.ACTION_MOVE -> updateDrag(ev)
            MotionEvent.ACTION_CANCEL -> {
                touchTracking = false
                cancelParentIntercept()
            }
        }
    }

    private fun beginTouch(ev: MotionEvent) {
        // Clears any request left over from an earlier gesture before a new one is made.
        cancelParentIntercept()
        downX = ev.x
        downY = ev.y
        touchTracking = true
        // Only a press on a clickable view blocks the parent, so a drag that starts on empty space
        // can still reach the sheet.
        parentDisallowed = isClickableUnder(ev.x, ev.y)
        if (parentDisallowed) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
    }

    private fun updateDrag(ev: MotionEvent) {
        // Once a drag is detected, later moves do nothing until the next ACTION_DOWN.
        if (!touchTracking) return
        if (exceedsTouchSlop(
                downX,
                downY,
                ev.x,
                ev.y,
                touchSlop
            )
        ) {
            touchTracking = false
            cancelParentIntercept()
        }
    }

    /** Forgets the gesture in progress: no tap is tracked and an earlier parent-disallow request is undone. */
    fun resetTouchState() {
        touchTracking = false
        cancelParentIntercept()
        bottomSheetBehavior?.setChildTouchLocked(false)
    }

    private fun cancelParentIntercept() {
        // Sends false only when this view had sent true, leaving requests it never made untouched.
        if (parentDisallowed) {
            parentDisallowed = false
            parent?.requestDisallowInterceptTouchEvent(false)
        }
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Returning false tells the caller no fling was started.
        return if (scrollEnabled) super.fling(velocityX, velocityY) else false
    }

    fun setBottomSheetBehavior(behavior: WebViewBottomSheetBehavior<*>) {
        bottomSheetBehavior = behavior
    }

    companion object {
        @JvmStatic
        fun getScaledTouchSlop(context: Context): Float {
            val config = ViewConfiguration.get(context)
            return config.scaledTouchSlop.toFloat()
        }
    }
}
