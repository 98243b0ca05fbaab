/*
 * Lets a gesture detector see each intercepted RecyclerView touch event without taking the event
 * away from the list.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

private class ContentTabSwipeTouchListener(
    private val detector: GestureDetector
) : RecyclerView.SimpleOnItemTouchListener() {

    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        event: MotionEvent
    ): Boolean {
        detector.onTouchEvent(event)
        // Returning false keeps normal scrolling and item touches working, since the detector only
        // observes.
        return false
    }
}
