package com.brivelin.sixfootPro.biz.tracksync

/** CREATE makes a new cloud trip; CONTINUE replaces the track file of an existing one. */
enum class TrackUploadOperation {
    CREATE,
    CONTINUE
}
