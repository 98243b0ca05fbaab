/*
 * Flips colorFlag on each click and recolors the trip thumbnail: black when the flag was set,
 * white when it was clear.
 */
package com.brivelin.sixfootPro.biz.share

import android.graphics.Color
import android.view.View

internal class ToggleColorClickListener(private val activity: ShareFootprintActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity.colorFlag) {
            activity.colorFlag = false
            activity.changeTripThumbnailColor(Color.BLACK)
        } else {
            activity.colorFlag = true
            activity.changeTripThumbnailColor(Color.WHITE)
        }
    }
}
