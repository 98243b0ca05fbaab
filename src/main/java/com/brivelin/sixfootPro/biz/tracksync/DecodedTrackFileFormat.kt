package com.brivelin.sixfootPro.biz.tracksync

/** The encoding of a downloaded cloud track file. */
enum class DecodedTrackFileFormat {
    GEOBUF,
    CSV
}
