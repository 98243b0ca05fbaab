/*
 * Groups a name with an ordered list of normalized track points as one immutable value.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class NormalizedSpatialTrackSegment(
    val name: String,
    val points: List<NormalizedSpatialTrackPoint>
)
