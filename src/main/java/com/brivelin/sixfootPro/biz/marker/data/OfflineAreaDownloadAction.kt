package com.brivelin.sixfootPro.biz.marker.data

/** What a tap on a downloading offline area asks for (see OfflineAreaDownloadPolicy). */
enum class OfflineAreaDownloadAction {
    PREPARE,
    PAUSE,
    RESUME,
    RETRY,
}
