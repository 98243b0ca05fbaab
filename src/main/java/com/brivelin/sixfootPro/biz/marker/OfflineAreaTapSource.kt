package com.brivelin.sixfootPro.biz.marker

/** Where a tap on the offline-area selection map came from: a map POI or the map itself. */
enum class OfflineAreaTapSource {
    POI,
    MAP,
}
