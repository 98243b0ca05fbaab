/*
 * Stores the tracks from a collected MyTrackListState on the fragment, then refreshes the
 * navigation list so it reflects them.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.record2.overlay.MyTrackListState

private suspend fun TrackOverlayListPanelFragment.onMyTrackListState(
    state: MyTrackListState
) {
    setMyTracks(state.tracks)
    refreshNavigationListOf()
}
