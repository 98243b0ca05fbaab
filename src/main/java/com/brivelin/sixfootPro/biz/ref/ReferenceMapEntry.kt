package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity

/** Visibility, color and bounds of one reference track on the map. */
data class ReferenceMapEntry(
    val identity: TrackingTrackIdentity,
    val visible: Boolean,
    val color: Int,
    val randomColor: Int,
    val bounds: ReferenceGeometryBounds?,
    val geometryVersion: Long,
    val account: Long,
)
