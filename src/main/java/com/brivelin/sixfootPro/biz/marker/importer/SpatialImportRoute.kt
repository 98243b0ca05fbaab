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

/**
 * Only track routes carry a code.
 */
fun SpatialImportRoute.coordinatorFor(): Int? = when (this) {
    SpatialImportRoute.MARKERS -> null
    SpatialImportRoute.TRACK_SELF -> 1
    SpatialImportRoute.TRACK_PLANNED -> 2
    SpatialImportRoute.TRACK_OTHER -> 3
    SpatialImportRoute.VECTOR -> null
    SpatialImportRoute.OFFLINE_MAP -> null
}
