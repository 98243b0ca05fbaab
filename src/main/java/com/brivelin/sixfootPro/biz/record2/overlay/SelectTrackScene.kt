package com.brivelin.sixfootPro.biz.record2.overlay

/**
 * Why SelectTrackActivity was opened.
 */
enum class SelectTrackScene {
    NAVIGATION,
    OVERLAY,
    TEAM_SHARE,
    TEAM_CREATE,
    MY_TRACKING
}
