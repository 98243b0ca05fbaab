/*
 * Stores the track-library count and redraws the list only when the library tab is showing.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

private class LibraryCountObserver(
    private val activity: SelectTrackActivity
) {
    fun operator(count: Int) {
        activity.setLibraryCount(count)
        if (activity.tab == SelectTrackTab.TrackLibrary) activity.renderCurrentList()
    }
}
