package com.brivelin.sixfootPro.gpx

/** The kind of media a footprint carries into a compressed track archive. */
enum class TrackCompressedMediaKind {
    PHOTO,
    VIDEO,
    AUDIO,
    TEXT
}
