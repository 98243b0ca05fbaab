/*
 * Clips a view to a rounded rectangle that covers its full current width and height, using one
 * fixed corner radius.
 */
package com.brivelin.v3.share.track

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

private class RoundRectOutlineProvider(
    private val radius: Float
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
