/*
 * Lists the five tabs of the track selection screen.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

/**
 * Tabs of SelectTrackActivity.
 */
enum class SelectTrackTab {
    TrackLibrary,
    MyTrack,
    MyCollection,
    MyFollowing,
    RecentBrowse
}
