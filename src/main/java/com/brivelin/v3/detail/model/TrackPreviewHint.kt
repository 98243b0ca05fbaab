package com.brivelin.v3.detail.model

/**
 * What the cloud detail says about a track's extent before its points are loaded: the bounding box
 * and the two endpoints, used to frame the map early.
 */
data class TrackPreviewHint(
    val bounds: TrackPreviewBounds?,
    val startLat: Double? = null,
    val startLon: Double? = null,
    val endLat: Double? = null,
    val endLon: Double? = null,
) {
    /** The bounds when they describe a real area on the globe, else null. */
    val validBounds: TrackPreviewBounds?
        get() = bounds?.takeIf {
            listOf(it.minLatitude, it.minLongitude, it.maxLatitude, it.maxLongitude).all(Double::isFinite) &&
                it.minLatitude in -90.0..90.0 && it.maxLatitude in -90.0..90.0 &&
                it.minLongitude in -180.0..180.0 && it.maxLongitude in -180.0..180.0 &&
                it.minLatitude <= it.maxLatitude && it.minLongitude <= it.maxLongitude
        }

    fun hasValidBounds(): Boolean = validBounds != null
}
