package com.brivelin.sixfootPro.biz.marker.data

/** The kinds of resource an offline area downloads; stored by name. */
enum class OfflineAreaResourceKind {
    BASE_MAP,
    ROAD_NET,
    MAP_OVERLAY,
    CONTOUR,
}
