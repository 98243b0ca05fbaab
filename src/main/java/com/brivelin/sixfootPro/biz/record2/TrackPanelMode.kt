package com.brivelin.sixfootPro.biz.record2

/**
 * What the track panel of the record screen shows: the overlay management list, the navigation
 * picker, the list of tracks being followed or the reference list.
 */
enum class TrackPanelMode {
    MANAGEMENT,
    NAVIGATION,
    TRACKING_LIST,
    REFERENCE_LIST
}
