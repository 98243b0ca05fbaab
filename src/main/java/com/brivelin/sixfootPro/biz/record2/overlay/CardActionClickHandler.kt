/*
 * Passes a track's card action tap straight to the activity's handleCardActionClick.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal class CardActionClickHandler(private val activity: SelectTrackActivity) {
    fun handle(track: TrackListBean) {
        activity.handleCardActionClick(track)
    }
}
