package com.brivelin.sixfootPro.biz.record2.model

/**
 * List a selectable track came from.
 */
enum class TrackSource {
    MY_TRACK_LOCAL,
    MY_TRACK_CLOUD,
    MY_COLLECT,
    RECENT
}
