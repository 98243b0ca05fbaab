package com.brivelin.sixfootPro.biz.record2.media

import android.graphics.Rect
import android.view.View

/**
 * True when [anchor] is attached, shown and entirely on screen (its global visible rect covers its
 * full size). Written for this build: the function was missing.
 */
fun isCaptureAnchorVisible(anchor: View): Boolean {
    if (!anchor.isAttachedToWindow || !anchor.isShown) return false
    if (anchor.width <= 0 || anchor.height <= 0) return false
    val rect = Rect()
    if (!anchor.getGlobalVisibleRect(rect)) return false
    return rect.width() >= anchor.width && rect.height() >= anchor.height
}
