package com.brivelin.sixfootPro.biz.tracksync

/** State of one track, footprint or download row in the sync list. */
enum class TrackSyncItemStatus {
    QUEUED,
    RUNNING,
    FAILED,
    CONFLICT,
    SUCCEEDED,
    PAUSED,
    WAITING_FOR_TRACK,
    WAITING_FOR_WIFI
}
