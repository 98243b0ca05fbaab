/*
 * Applies a track list and total count to the activity, redrawing only on the My Track tab.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

private class MyTrackListObserver(
    private val activity: SelectTrackActivity
) {
    fun operator(state: MyTrackListState) {
        // A result for an older request is stale and is dropped.
        if (state.request != activity.readRequest()) return
        activity.setMyTrackList(state.tracks)
        activity.setMyTrackCount(state.totalCount)
        if (activity.tab == SelectTrackTab.MyTrack) activity.renderCurrentList()
    }
}
