/*
 * Outline provider giving a view an oval that spans its full width and height, so a view clipping
 * to its outline draws as a circle or ellipse.
 */
package com.brivelin.v3.share.track

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

internal class OvalOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setOval(0, 0, view.width, view.height)
    }
}
