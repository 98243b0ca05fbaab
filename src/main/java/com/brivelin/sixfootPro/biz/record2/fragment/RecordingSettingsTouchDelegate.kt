/*
 * Widens the touch target of a settings view to its full drawn bounds in the root's coordinates,
 * and ignores touches while that view is hidden or disabled. attachSettingsTouchDelegate installs
 * the delegate once and keeps its bounds current through layout listeners. Each listener calls
 * applyTouchDelegate, which remeasures the shared Rect and installs a new delegate on the root.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup

/**
 * Gates the stock TouchDelegate. Returning false while the settings view is not VISIBLE or not
 * enabled lets the root handle the touch itself.
 */
internal class RecordingSettingsTouchDelegate(
        bounds: Rect,
        private val settingsView: View,
    ) : TouchDelegate(bounds, settingsView) {
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (settingsView.visibility != View.VISIBLE || !settingsView.isEnabled) return false
            return super.onTouchEvent(event)
        }
}


fun applyTouchDelegate(view: View, rect: Rect, vg: ViewGroup) {
    // The drawing rect is in the view's own coordinates, and offsetDescendantRectToMyCoords maps
    // it into vg's. It throws if view is not a descendant of vg.
    view.getDrawingRect(rect)
    vg.offsetDescendantRectToMyCoords(view, rect)
    vg.touchDelegate = RecordingSettingsTouchDelegate(rect, view)
}


// Installs the settings touch delegate on the root and refreshes its bounds after every layout pass.
fun attachSettingsTouchDelegate(vg: ViewGroup, view: View) {
    // Returns early when a delegate of this type is already on the root, so repeated calls do not
    // add more layout listeners.
    if (vg.touchDelegate is RecordingSettingsTouchDelegate) return
    val rect = Rect()
    vg.touchDelegate = RecordingSettingsTouchDelegate(rect, view)
    vg.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        applyTouchDelegate(view, rect, vg)
    }
    // Bounds are only valid once the root has been laid out with no layout pending. Otherwise a
    // one-shot listener measures after the next layout and removes itself.
    if (vg.isLaidOut && !vg.isLayoutRequested) {
        applyTouchDelegate(view, rect, vg)
    } else {
        vg.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                applyTouchDelegate(view, rect, vg)
            }
        })
    }
}
