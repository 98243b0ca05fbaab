package com.brivelin.sixfootPro.biz.marker.sync

/** The server's answer to one pushed change: taken, or older than what it holds. */
enum class MarkerPushStatus {
    ACCEPTED,
    STALE
}
