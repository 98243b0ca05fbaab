package com.brivelin.v3.detail

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Bottom sheet of the trip detail that hosts scrolling content (native stats list, H5 WebView).
 * The content reports whether it is scrolled to its top; a drag of the sheet may start only there
 * (isDragAllowed), and not while the content holds the touch (setChildTouchLocked).
 */
class WebViewBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var childAtTop = true
    private var childTouchLocked = false
    private var lastY = 0f

    fun updateChildScrollState(isAtTop: Boolean, touching: Boolean) {
        childAtTop = isAtTop
        if (!touching) childTouchLocked = false
    }

    fun setChildTouchLocked(locked: Boolean) {
        childTouchLocked = locked
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - lastY
                val expanded = state == STATE_EXPANDED
                if (childTouchLocked || !WebViewBottomSheetBehaviorKt.isDragAllowed(!expanded || childAtTop, dy, true, !expanded)) return false
            }
        }
        return super.onInterceptTouchEvent(parent, child, event)
    }
}
