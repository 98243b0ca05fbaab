/*
 * Pairs a request id with a track id, its route and a missing-image count defaulting to zero.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute

data class MarkerPendingImportedTrack(
    val requestId: Long,
    val trackId: Long,
    val route: SpatialImportRoute,
    val missingImageCount: Int = 0,
)
