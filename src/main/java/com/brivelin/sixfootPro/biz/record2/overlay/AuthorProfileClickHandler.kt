/*
 * Forwards each tapped track unchanged to the activity's openAuthorProfile.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal class AuthorProfileClickHandler(private val activity: SelectTrackActivity) {
    fun handle(track: TrackListBean) {
        activity.openAuthorProfile(track)
    }
}
