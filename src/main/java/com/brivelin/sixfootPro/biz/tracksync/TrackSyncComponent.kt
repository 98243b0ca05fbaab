package com.brivelin.sixfootPro.biz.tracksync

/** The parts of a track that can change on either side: the track file, its info fields and its footprints. */
enum class TrackSyncComponent {
    TRACK,
    INFO,
    FOOTPRINTS
}
