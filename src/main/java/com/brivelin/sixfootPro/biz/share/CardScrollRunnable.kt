/*
 * Smooth-scrolls the card scroll view to a y offset equal to its own height; NestedScrollView
 * clamps this to its scroll range.
 */
package com.brivelin.sixfootPro.biz.share

import android.support.v4.widget.NestedScrollView
import com.brivelin.sixfoot.R

internal class CardScrollRunnable(private val activity: ShareFootprintActivity) : Runnable {
    override fun run() {
        (activity.findViewById(R.id.scrollViewCardView) as NestedScrollView).smoothScrollTo(0,
                (activity.findViewById(R.id.scrollViewCardView) as NestedScrollView).height)
    }
}
