package com.brivelin.sixfootPro.biz.marker

/** How marker coordinates are shown and typed: decimal degrees, degrees-minutes, or degrees-minutes-seconds. */
enum class MarkerCoordinateFormat {
    DECIMAL,
    DM,
    DMS,
}
