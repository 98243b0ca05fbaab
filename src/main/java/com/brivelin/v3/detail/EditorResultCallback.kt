/*
 * A no-argument callback that cancels the activity's share poster map capture.
 */
package com.brivelin.v3.detail

internal class EditorResultCallback(
    private val activity: TripDetailActivityV3
) : () -> Unit {
    override fun invoke() {
        activity.cancelSharePosterMapCapture()
    }
}
