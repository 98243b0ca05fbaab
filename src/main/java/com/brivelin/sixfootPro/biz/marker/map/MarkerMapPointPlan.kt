/*
 * Pairs a point marker with its already-placed map coordinate and its name flag.
 */
package com.brivelin.sixfootPro.biz.marker.map

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

data class MarkerMapPointPlan(
    val marker: UserMarker,
    val coordinate: MarkerCoordinate,
    val showName: Boolean
)
