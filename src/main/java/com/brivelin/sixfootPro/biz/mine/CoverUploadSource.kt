package com.brivelin.sixfootPro.biz.mine

/** Where a trip cover being uploaded comes from: an image the user picked, or the track's drawn thumbnail map. */
enum class CoverUploadSource {
    LOCAL_IMAGE,
    TRACK_THUMBNAIL,
}
