/*
 * Turns raw touch events on a view into stepwise vertical drag callbacks. Upward steps report
 * onDrag and downward steps report onDragEnd.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

object DragGestureDetector {
    /**
     * Distance in raw screen pixels that a finger must travel from the last anchor before a
     * callback fires.
     */
    const val DRAG_THRESHOLD = 50

    /**
     * Replaces any touch listener already set on the view; activeY is captured per call, so each
     * view tracks its own anchor.
     */
    fun View.attachVerticalDragListener(listener: OnVerticalDragListener) {
        var activeY = 0f
        
        setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    activeY = event.rawY
                    listener.onDragStart(view)
                    // Returning true on down is what lets this listener receive the later move
                    // events.
                    true
                }
                
                MotionEvent.ACTION_MOVE -> {
                    // Example: down at rawY 500, move to 440 gives dy -60, which passes 50, calls
                    // onDrag with -60 and re-anchors at 440; a move to 560 instead would call
                    // onDragEnd with 60.
                    val dy = event.rawY - activeY
                    if (abs(dy) > DRAG_THRESHOLD) {
                        if (dy < 0) {
                            listener.onDrag(view, dy)
                        } else {
                            listener.onDragEnd(view, dy)
                        }
                        activeY = event.rawY
                    }
                    true
                }
                
                MotionEvent.ACTION_UP -> {
                    activeY = 0f
                    true
                }
                
                else -> false
            }
        }
    }
}
