package com.brivelin.sixfootPro.biz.tracksync

/** Which footprints win a footprint conflict. */
enum class FootprintConflictChoice {
    LOCAL,
    REMOTE
}
