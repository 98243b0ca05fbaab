/*
 * A function object that forwards each upload status view action to the activity's
 * handleTrackUploadStatusAction.
 */
package com.brivelin.v3.detail

import com.brivelin.v3.detail.widget.TrackDetailUploadStatusView

internal class TrackUploadStatusActionHandler(
    private val activity: TripDetailActivityV3
) : (TrackDetailUploadStatusView.Action) -> Unit {
    override fun invoke(action: TrackDetailUploadStatusView.Action) {
        activity.handleTrackUploadStatusAction(action)
    }
}
