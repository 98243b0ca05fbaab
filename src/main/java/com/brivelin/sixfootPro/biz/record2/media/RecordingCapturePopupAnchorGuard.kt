package com.brivelin.sixfootPro.biz.record2.media

import android.view.View
import android.view.ViewTreeObserver

/**
 * Dismisses a capture popup once its anchor leaves the screen or may no longer show it: checked on
 * every pre-draw and when the anchor is detached (written for this build: the class was missing).
 */
class RecordingCapturePopupAnchorGuard(
    private val anchor: View,
    private val canShow: () -> Boolean,
    private val dismiss: () -> Unit,
) {
    private var attached = true

    private val preDraw = ViewTreeObserver.OnPreDrawListener {
        if (attached && (!canShow() || !isCaptureAnchorVisible(anchor))) dismiss()
        true
    }

    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            if (attached) dismiss()
        }
    }

    init {
        anchor.viewTreeObserver.addOnPreDrawListener(preDraw)
        anchor.addOnAttachStateChangeListener(attachListener)
    }

    fun detach() {
        if (!attached) return
        attached = false
        if (anchor.viewTreeObserver.isAlive) anchor.viewTreeObserver.removeOnPreDrawListener(preDraw)
        anchor.removeOnAttachStateChangeListener(attachListener)
    }
}
