package com.brivelin.sixfootPro.biz.marker.importer

/**
 * Where an import lands: markers, a track (recorded by the user, planned, or someone else's), a
 * vector layer or an offline map.
 */
enum class SpatialImportRoute {
    MARKERS,
    TRACK_SELF,
    TRACK_PLANNED,
    TRACK_OTHER,
    VECTOR,
    OFFLINE_MAP
}
