package com.brivelin.sixfootPro.biz.marker.data

/** Where the download of an offline area (or one of its resources) stands. */
enum class OfflineAreaDownloadStatus {
    QUEUED,
    PREPARING,
    DOWNLOADING,
    PAUSED,
    VERIFYING,
    UNVERIFIED,
    COMPLETED,
    FAILED,
}
