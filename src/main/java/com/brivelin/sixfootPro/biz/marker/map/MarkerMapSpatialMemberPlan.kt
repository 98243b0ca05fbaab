/*
 * Records one point or area-label position with its marker, name flag and the kind it came from.
 */
package com.brivelin.sixfootPro.biz.marker.map

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

data class MarkerMapSpatialMemberPlan(
    val marker: UserMarker,
    val coordinate: MarkerCoordinate,
    val showName: Boolean,
    val kind: MarkerMapSpatialMemberKind
)
