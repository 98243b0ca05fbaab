/*
 * A pager that steps aside while a card inside it handles a gesture: while cardGestureActive is
 * set, it neither intercepts nor consumes touches. dispatchTouchEvent tracks whether a finger is
 * down and clears both flags after each up or cancel.
 */
package com.brivelin.sixfootPro.biz.collection

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.brivelin.sixfoot.lib.showutil.viewpager.ViewPagers

class CollectionViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPagers(context, attrs) {

    // Clearing is only honoured between touches; during a touch an active card gesture stays active
    var cardGestureActive: Boolean = false
        set(value) {
            // During a touch, setting false after true leaves true; between touches, false clears
            // it.
            field = value || (touchActive && field)
        }

    private var touchActive: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (cardGestureActive) false else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (cardGestureActive) false else super.onTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Set before dispatching, so card callbacks in this touch see the touch as active.
            touchActive = true
        }
        return try {
            super.dispatchTouchEvent(ev)
        } finally {
            if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                touchActive = false
                cardGestureActive = false
            }
        }
    }

    /**
     * Same order as above; clearing touchActive first lets the flag clear.
     */
    fun resetGestureState() {
        touchActive = false
        cardGestureActive = false
    }
}
