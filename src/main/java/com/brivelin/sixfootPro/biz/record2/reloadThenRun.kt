/*
 * Calls model.load and then runs the action once load returns.
 */
package com.brivelin.sixfootPro.biz.record2

internal fun reloadThenRun(
    model: TrackOverlayViewModel,
    action: () -> Unit,
) {
    model.load()
    action()
}
