package com.brivelin.sixfootPro.biz.marker.sync

/** REFRESH pushes local changes and pulls the cloud's; PUSH_ONLY only pushes. */
enum class MarkerSyncMode {
    REFRESH,
    PUSH_ONLY
}
