package com.brivelin.sixfootPro.biz.marker.map

/** Whether a spatial member drawn on the marker map is a point or an area. */
enum class MarkerMapSpatialMemberKind {
    POINT,
    AREA,
}
