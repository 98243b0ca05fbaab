package com.brivelin.sixfootPro.biz.tracksync

/** Which side wins a version conflict. */
enum class TrackVersionChoice {
    LOCAL,
    REMOTE
}
