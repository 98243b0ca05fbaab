package com.brivelin.sixfootPro.biz.marker.data

/** How an offline area is drawn on the map: a rectangle or a free polygon. */
enum class OfflineAreaSelectionMode {
    RECTANGLE,
    POLYGON,
}
