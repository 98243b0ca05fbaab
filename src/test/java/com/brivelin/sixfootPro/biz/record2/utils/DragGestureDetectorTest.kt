/*
 * Checks when attachVerticalDragListener's callbacks fire on a bare View. Touch events are
 * dispatched straight to the view, and each callback appends a tag to calls, so the list records
 * which callbacks ran and in what order.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.biz.record2.utils.DragGestureDetector.attachVerticalDragListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A panel's vertical drag: the listener hears the start when the finger goes down, not when it lifts.
 */
@RunWith(RobolectricTestRunner::class)
class DragGestureDetectorTest {

    @Test
    fun dragStartFiresOnTouchDownNotOnLift() {
        val calls = mutableListOf<String>()
        val panel = View(ApplicationProvider.getApplicationContext())
        panel.attachVerticalDragListener(object : OnVerticalDragListener {
            override fun onDragStart(panel: View) { calls += "start" }
            override fun onDrag(panel: View, dy: Float) { calls += "drag" }
            override fun onDragEnd(panel: View, vy: Float) { calls += "end" }
        })

        // An ACTION_DOWN at (10, 300) at time 0 must already produce "start".
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 300f, 0))
        assertEquals(listOf("start"), calls)
        // The ACTION_UP comes 50 ms later at the same point, with no movement, and must add
        // neither "drag" nor "end".
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10f, 300f, 0))
        assertEquals(listOf("start"), calls)
    }
}
