package com.brivelin.sixfootPro.biz.record2.fragment

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

internal class RecordingSettingsTouchDelegate(
        bounds: Rect,
        private val settingsView: View,
    ) : TouchDelegate(bounds, settingsView) {
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Touches inside the enlarged bounds are ignored while settings are hidden or
            // disabled, rather than forwarded.
            if (settingsView.visibility != View.VISIBLE || !settingsView.isEnabled) return false
            return super.onTouchEvent(event)
        }
    }
