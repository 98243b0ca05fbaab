package com.brivelin.sixfootPro.utils

/**
 * The three kinds of track source that TrackSource.resolve maps stored codes onto.
 */
enum class NormalizedTrackSource {
    NORMAL,
    ROUTE_PLANNING,
    IMPORTED
}
