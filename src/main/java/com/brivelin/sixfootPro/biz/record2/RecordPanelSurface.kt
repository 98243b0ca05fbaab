/*
 * Bundles a panel's container with the views it animates and a readiness test. By default the test
 * waits for a non-zero size with no pending layout. It also carries callbacks for hiding and for
 * interaction changes.
 */
package com.brivelin.sixfootPro.biz.record2

import android.view.View

internal data class RecordPanelSurface(
    val ownerKey: String,
    val container: View,
    val motionViews: List<View> = listOf(container),
    val ready: () -> Boolean = { container.width > 0 && container.height > 0 && !container.isLayoutRequested },
    val hiddenVisibility: Int = View.INVISIBLE,
    val hidden: () -> Unit = {},
    val travelDistance: (() -> Float)? = null,
    val interactionChanged: (Boolean) -> Unit = {},
)
