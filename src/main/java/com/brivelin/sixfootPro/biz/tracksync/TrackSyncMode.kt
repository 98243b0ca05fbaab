package com.brivelin.sixfootPro.biz.tracksync

/** When tracks or footprints sync on their own: always, on Wi-Fi only, or only when asked. */
enum class TrackSyncMode {
    AUTOMATIC,
    WIFI_ONLY,
    MANUAL
}
