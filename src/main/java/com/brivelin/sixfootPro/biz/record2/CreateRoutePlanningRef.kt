/*
 * Zero-argument callback that forwards each invocation to the listener's onCreateRoutePlanning.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment.PanelListener

internal class CreateRoutePlanningRef(private val listener: PanelListener) : () -> Unit {
    override fun invoke() = listener.onCreateRoutePlanning()
}
