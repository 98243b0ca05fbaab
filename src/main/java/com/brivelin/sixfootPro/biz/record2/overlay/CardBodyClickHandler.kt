/*
 * Passes a track's card body tap straight to the activity's handleCardBodyClick.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal class CardBodyClickHandler(private val activity: SelectTrackActivity) {
    fun handle(track: TrackListBean) {
        activity.handleCardBodyClick(track)
    }
}
