package com.brivelin.sixfootPro.biz.marker.data

/** The sheet the offline-area download draft shows. */
enum class OfflineAreaDraftSheet {
    SETUP,
    LEVELS,
    ADD_LAYERS,
    WIFI_WARNING,
}
