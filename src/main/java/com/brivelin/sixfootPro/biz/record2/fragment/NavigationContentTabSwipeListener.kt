/*
 * Passes every touch event the RecyclerView sees to a GestureDetector but always returns false, so
 * gestures such as swipes are detected without taking the touch stream away from the list's items.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.view.GestureDetector
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class NavigationContentTabSwipeListener(
    private val detector: GestureDetector
) : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        detector.onTouchEvent(e)
        return false
    }
}
