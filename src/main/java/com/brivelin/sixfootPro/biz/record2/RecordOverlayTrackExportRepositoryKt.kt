/*
 * Decides whether a reference track's footprints are complete enough to export. Local tracks
 * always pass.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.biz.ref.ReferenceTrackActionSource

internal fun isFootprintDataComplete(source: ReferenceTrackActionSource): Boolean {
    if (source.identity.isLocal) {
        return true
    }

    val detail = source.remoteDetail ?: return false
    if (!source.remoteFootprintsAvailable) {
        return false
    }

    // Negative counts count as zero and the sum is a Long; pic 3 plus txt -2 expects at least 3.
    val expectedFootprintCount = detail.pic_footprint_count.coerceAtLeast(0).toLong() +
        detail.txt_footprint_count.coerceAtLeast(0)
    if (source.remoteFootprints.size < expectedFootprintCount) {
        return false
    }

    // An empty list passes here; otherwise each footprint needs this trip's id, finite in-range
    // coordinates and a finite elevation.
    return source.remoteFootprints.all { footprint ->
        footprint != null &&
            footprint.trip_id == source.identity.trackId &&
            !footprint.latitude.isInfinite() &&
            !footprint.latitude.isNaN() &&
            footprint.latitude in -90.0..90.0 &&
            !footprint.longitude.isInfinite() &&
            !footprint.longitude.isNaN() &&
            footprint.longitude in -180.0..180.0 &&
            !footprint.elevation.isInfinite() &&
            !footprint.elevation.isNaN()
    }
}
